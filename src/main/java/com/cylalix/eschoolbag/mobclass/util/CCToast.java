package com.cylalix.eschoolbag.mobclass.util;

import android.widget.Toast;

import com.cylalix.eschoolbag.mobclass.AppContext;

/**
 * Toasts of the remote, shown from the application context. One toast is reused, so a new message
 * replaces the one shown.
 */
public class CCToast {
    private static Toast toast;

    public static void toast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    /** A message shown once, in its own toast. */
    public static void toastOnce(String msg) {
        Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
