/*
 * Paints the activity's status bar with the theme's primary colour.
 */
package com.ixnevel.corelib.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.ixnevel.corelib.R;

/**
 * 状态栏颜色
 */
public class StateColorUtils {

    /**
     * 状态栏设为主题色
     */
    public static void initStateColor(Activity activity) {
        // setStatusBarColor exists only from Lollipop (API 21) on; older versions keep their
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        }
    }
}
