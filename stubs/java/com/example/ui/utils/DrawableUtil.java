package com.example.ui.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/** Plain stand-in for the SingSound UI kit's skin helper: a rounded button in the theme's primary colour. */
public class DrawableUtil {

    private static final DrawableUtil INSTANCE = new DrawableUtil();

    public static DrawableUtil getInstance() {
        return INSTANCE;
    }

    public void setButtonBackground(Context context, View view, int radius) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorPrimary});
        int color = a.getColor(0, 0xFF3F9CF6);
        a.recycle();
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(radius);
        view.setBackground(background);
    }
}
