package com.cylalix.eschoolbag.mobclass.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Design-size scaling: sizes are given in units of a 1080 x 1920 design; x scales by the screen's
 * width, y by its height. The *_y setters scale every value by height; a size of 0 or less leaves
 * that side as it is.
 */
public class ViewUtil {
    private static final float DESIGN_WIDTH = 1080f;
    private static final float DESIGN_HEIGHT = 1920f;

    public static int x(Context context, int value) {
        return (int) (value * metrics(context).widthPixels / DESIGN_WIDTH);
    }

    public static int y(Context context, int value) {
        return (int) (value * metrics(context).heightPixels / DESIGN_HEIGHT);
    }

    public static void size_y(Context context, int width, int height, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (width > 0) {
            params.width = y(context, width);
        }
        if (height > 0) {
            params.height = y(context, height);
        }
        view.setLayoutParams(params);
    }

    public static void margins_y(Context context, int left, int top, int right, int bottom, View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(y(context, left), y(context, top), y(context, right), y(context, bottom));
        view.setLayoutParams(params);
    }

    public static void padding_y(Context context, int left, int top, int right, int bottom, View view) {
        view.setPadding(y(context, left), y(context, top), y(context, right), y(context, bottom));
    }

    /** A design font size, scaled by height, in px. */
    public static void font(Context context, int size, TextView view) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, y(context, size));
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
