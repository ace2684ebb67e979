/*
 * Builds a Dialog in the ActionSheet style whose content is a vertical white list of centered
 * TextViews, one per item plus a final cancel row. It then docks the window at the bottom at full
 * width and shows it.
 */
package net.cylalix.app.eyu.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;

/**
 * A sheet of text items at the bottom of the screen, with a cancel item under them.
 */
public class ActionSheet {

	public interface OnActionSheetSelected {
		void onClick(int whichButton);
	}

	public static class ActionItem {
		public String text;
		public int color;

		public ActionItem(String text, int color) {
			this.text = text;
			this.color = color;
		}
	}

	/** Shows the items; a tap reports its index and closes the sheet. */
	public static Dialog showActionItemSheet(Context context, ArrayList<ActionItem> items, final OnActionSheetSelected listener) {
		final Dialog dialog = new Dialog(context, R.style.ActionSheet);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xffffffff);
		// The loop runs to items.size() inclusive; that extra index is the cancel row, shown in
		// dark grey.
		for (int i = 0; i <= items.size(); i++) {
			final int which = i;
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			// Padding is in pixels, so the rows' height varies with screen density.
			tv.setPadding(0, 36, 0, 36);
			tv.setText(i < items.size() ? items.get(i).text : "取消");
			tv.setTextColor(i < items.size() ? items.get(i).color : 0xff333333);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Every tap closes the sheet, but the cancel row (index items.size()) reaches
					// no listener. A null listener is allowed.
					if (which < items.size() && listener != null) {
						listener.onClick(which);
					}
				}
			});
			layout.addView(tv);
		}
		dialog.setContentView(layout);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		return dialog;
	}
}
