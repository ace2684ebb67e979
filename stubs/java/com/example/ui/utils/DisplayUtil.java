package com.example.ui.utils;

import android.content.Context;

/** Plain stand-in for the SingSound UI kit's display helper. */
public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
