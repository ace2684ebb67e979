package com.example.ui.utils.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

/** Plain stand-in for the SingSound UI kit's status bar colours. */
public class StatusBarUtils {

    /** Whether a light status bar (dark icons) may be used. */
    public static boolean sCanLight = true;

    /** Dark icons on a light bar (or the reverse); false where the system can't do it. */
    public static boolean setLightBar(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
        return true;
    }

    /** The default: a white bar, with dark icons where allowed. */
    public static void setStatusBarColorDefault(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(Color.WHITE);
        }
        if (sCanLight) {
            setLightBar(activity, true);
        }
    }
}
