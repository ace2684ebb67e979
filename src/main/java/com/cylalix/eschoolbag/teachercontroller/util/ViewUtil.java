package com.cylalix.eschoolbag.teachercontroller.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Design-size scaling: sizes are given in units of a 1080 x 1920 design and scaled to the screen,
 * x by its width and y by its height.
 */
public class ViewUtil {
    private static final float DESIGN_WIDTH = 1080f;
    private static final float DESIGN_HEIGHT = 1920f;

    public static int x(Context context, int value) {
        return (int) (value * getDisplayMetricsWidth(context) / DESIGN_WIDTH);
    }

    public static int y(Context context, int value) {
        return (int) (value * getDisplayMetrics(context).heightPixels / DESIGN_HEIGHT);
    }

    /** A design font size in px, scaled by width, as sp for TextView.setTextSize(float). */
    public static float font(Context context, int value) {
        return x(context, value) / getDisplayMetrics(context).scaledDensity;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * getDisplayMetrics(context).density + 0.5f);
    }

    public static int getDisplayMetricsWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
