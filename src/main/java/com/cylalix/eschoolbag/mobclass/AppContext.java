package com.cylalix.eschoolbag.mobclass;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

/**
 * The remote's process-wide state: the application context and the screen-capture grant, kept so
 * that a later projection needs no new grant.
 */
public class AppContext {
    private static Context context;
    private static Intent resultIntent;
    private static int resultCode;
    private static MediaProjectionManager mpmngr;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppContext.context = context.getApplicationContext();
    }

    public static Intent getResultIntent() {
        return resultIntent;
    }

    public static void setResultIntent(Intent resultIntent) {
        AppContext.resultIntent = resultIntent;
    }

    public static int getResultCode() {
        return resultCode;
    }

    public static void setResultCode(int resultCode) {
        AppContext.resultCode = resultCode;
    }

    public static void setMpmngr(MediaProjectionManager mpmngr) {
        AppContext.mpmngr = mpmngr;
    }

    /** Whether the device is a Diandi classroom device, whose back key closes the projection screen. */
    public static boolean isDiandi() {
        return "diandi".equalsIgnoreCase(Build.BRAND);
    }
}
