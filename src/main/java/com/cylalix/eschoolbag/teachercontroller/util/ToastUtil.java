package com.cylalix.eschoolbag.teachercontroller.util;

import android.widget.Toast;

import net.cylalix.app.eyu.EyuApplication;

/**
 * Toasts shown through the app's context.
 */
public class ToastUtil {
    private static Toast toast;

    /** One toast reused, so a new message replaces the one shown. */
    public static void showOnlyOnceMessage(String msg) {
        if (toast == null) {
            toast = Toast.makeText(EyuApplication.context, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public static void LongToast(String msg) {
        Toast.makeText(EyuApplication.context, msg, Toast.LENGTH_LONG).show();
    }
}
