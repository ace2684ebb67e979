package net.cylalix.app.eyu.recast.utils;

import android.widget.Toast;

import net.cylalix.app.eyu.EyuApplication;

/**
 * Toasts of the app context.
 */
public class ToastUtils {

    public static void showLong(String text) {
        Toast.makeText(EyuApplication.I, text, Toast.LENGTH_LONG).show();
    }
}
