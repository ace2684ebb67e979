package net.cylalix.app.eyu.recast.utils;

import android.widget.Toast;

import net.cylalix.app.eyu.EyuApplication;

/**
 * Short toasts on the application's context.
 */
public class ToastUtils {
    public static void showShort(String text) {
        Toast.makeText(EyuApplication.I, text, Toast.LENGTH_SHORT).show();
    }
}
