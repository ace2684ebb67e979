package net.cylalix.app.eyu.recast.utils;

import android.widget.Toast;

import net.cylalix.app.eyu.EyuApplication;

/**
 * Short toasts on the application context.
 */
public class ToastUtils {
    public static void showShort(String text) {
        Toast.makeText(EyuApplication.context, text, Toast.LENGTH_SHORT).show();
    }
}
