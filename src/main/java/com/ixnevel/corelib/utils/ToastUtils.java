/*
 * Shows short, long or centred toasts, and skips the toast when the context is null or the text is
 * empty.
 */
package com.ixnevel.corelib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtils {

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, false);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG, false);
    }

    /**
     * 屏幕中间显示
     */
    public static void showCenterToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, true);
    }

    /**
     * Shared by all three text variants. It uses the application context so the toast does not
     * hold on to an Activity.
     */
    private static void show(Context context, String msg, int duration, boolean center) {
        // 空消息不提示
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        if (center) {
            // Zero offsets place the toast exactly at the screen centre.
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    /**
     * Resolves the string resource first; a null context is skipped here because getString needs
     * one.
     */
    public static void showCenterToast(Context context, int resId) {
        if (context != null) {
            showCenterToast(context, context.getString(resId));
        }
    }
}
