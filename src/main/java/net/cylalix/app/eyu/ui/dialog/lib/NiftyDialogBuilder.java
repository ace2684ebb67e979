package net.cylalix.app.eyu.ui.dialog.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's dialog: a title, a message and a divider, each hidden when given null, above a
 * custom view, and up to two buttons (each shown once given its text).
 */
public class NiftyDialogBuilder extends Dialog {
	private final TextView title;
	private final TextView message;
	private final View divider;
	private final FrameLayout custom;
	private final Button left;
	private final Button right;

	private NiftyDialogBuilder(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		title = new TextView(context);
		title.setTextSize(18);
		title.setTextColor(Color.BLACK);
		title.setPadding(pad, pad, pad, pad / 2);
		message = new TextView(context);
		message.setTextColor(Color.DKGRAY);
		message.setPadding(pad, 0, pad, pad);
		divider = new View(context);
		custom = new FrameLayout(context);
		root.addView(title);
		root.addView(message);
		root.addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		root.addView(custom);
		LinearLayout buttons = new LinearLayout(context);
		left = button(context, buttons);
		right = button(context, buttons);
		root.addView(buttons);
		setContentView(root);
	}

	public static NiftyDialogBuilder getInstance(Context context) {
		return new NiftyDialogBuilder(context);
	}

	public NiftyDialogBuilder withTitle(CharSequence text) {
		setOrHide(title, text);
		return this;
	}

	public NiftyDialogBuilder withMessage(CharSequence text) {
		setOrHide(message, text);
		return this;
	}

	/** A colour such as "#1e88e5"; null hides the divider. */
	public NiftyDialogBuilder withDividerColor(String color) {
		divider.setVisibility(color == null ? View.GONE : View.VISIBLE);
		if (color != null) {
			divider.setBackgroundColor(Color.parseColor(color));
		}
		return this;
	}

	public NiftyDialogBuilder setCustomView(View view) {
		custom.removeAllViews();
		custom.addView(view);
		return this;
	}

	public NiftyDialogBuilder withButtonLeftText(CharSequence text) {
		setOrHide(left, text);
		return this;
	}

	public NiftyDialogBuilder withButtonRightText(CharSequence text) {
		setOrHide(right, text);
		return this;
	}

	public NiftyDialogBuilder setButtonLeftClick(View.OnClickListener listener) {
		left.setOnClickListener(listener);
		return this;
	}

	public NiftyDialogBuilder setButtonRightClick(View.OnClickListener listener) {
		right.setOnClickListener(listener);
		return this;
	}

	private static Button button(Context context, LinearLayout row) {
		Button b = new Button(context);
		b.setVisibility(View.GONE);
		row.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return b;
	}

	private static void setOrHide(TextView view, CharSequence text) {
		view.setVisibility(text == null ? View.GONE : View.VISIBLE);
		view.setText(text);
	}
}
