package com.example.ui.utils.statusbar;

import android.view.Window;
import android.view.WindowManager;

/** Plain stand-in for the SingSound UI kit's status bar helper. */
public class StatusBarCompat {

    public static void setTranslucent(Window window, boolean translucent) {
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
