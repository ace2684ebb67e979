package com.example.ui.utils.statusbar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Plain stand-in for the SingSound UI kit's status bar wrapper: a column of a spacer as tall as
 * the status bar above the wrapped content, for screens drawn under a translucent bar.
 */
public class StatusBarWrapperView extends LinearLayout {

    public StatusBarWrapperView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public static View getWrapperView(Context context, View content) {
        if (content == null) {
            return null;
        }
        StatusBarWrapperView wrapper = new StatusBarWrapperView(context);
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        wrapper.addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, height));
        wrapper.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return wrapper;
    }
}
