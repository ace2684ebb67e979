package com.example.ui.widget.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Plain stand-in for the SingSound UI kit's title bar, built in code: a back mark on the left, a
 * centre title with a small arrow (turned by toggleCenterIconDefaultAnim), and an empty right view.
 */
public class SToolBar extends RelativeLayout {

    public interface OnLeftClickListener {
        void onClick(View view);
    }

    public interface OnCenterClickListener {
        void onClick(View view);
    }

    public interface OnRightClickListener {
        void onClick(View view);
    }

    private final TextView left, center, centerIcon, right;

    public SToolBar(Context context) {
        this(context, null);
    }

    public SToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setMinimumHeight(pad * 4);
        left = text(context, "‹", pad, ALIGN_PARENT_LEFT, 0);
        left.setTextSize(24);
        center = text(context, "", 0, CENTER_IN_PARENT, 0);
        center.setId(View.generateViewId());
        centerIcon = text(context, "▾", 0, RIGHT_OF, center.getId());
        centerIcon.setVisibility(GONE);
        right = text(context, "", pad, ALIGN_PARENT_RIGHT, 0);
    }

    private TextView text(Context context, String s, int pad, int rule, int anchor) {
        TextView view = new TextView(context);
        view.setText(s);
        view.setTextColor(Color.BLACK);
        view.setTextSize(17);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, 0, pad, 0);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        if (anchor != 0) {
            lp.addRule(rule, anchor);
        } else {
            lp.addRule(rule);
        }
        lp.addRule(CENTER_VERTICAL);
        addView(view, lp);
        return view;
    }

    public View getLeftView() {
        return left;
    }

    public View getRightView() {
        return right;
    }

    public void setCenterTxt(CharSequence text) {
        center.setText(text);
    }

    public void setCenterTxt(int resId) {
        center.setText(resId);
    }

    public void setLeftClickListener(final OnLeftClickListener listener) {
        left.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void setRightClickListener(final OnRightClickListener listener) {
        right.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /** The title (and its arrow, shown from now on) become clickable. */
    public void setCenterClickListener(final OnCenterClickListener listener) {
        centerIcon.setVisibility(listener == null ? GONE : VISIBLE);
        OnClickListener click = listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        };
        center.setOnClickListener(click);
        centerIcon.setOnClickListener(click);
    }

    /** Turns the title's arrow over (down ↔ up). */
    public void toggleCenterIconDefaultAnim() {
        centerIcon.animate().rotation(centerIcon.getRotation() == 0 ? 180 : 0).setDuration(200).start();
    }
}
