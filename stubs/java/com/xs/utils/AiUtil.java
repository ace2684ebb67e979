package com.xs.utils;

import android.content.Context;

import java.io.File;

/** Plain stand-in for the SingSound SDK's file helper. */
public class AiUtil {

    /** The app's external files folder, or its internal one when there is no external storage. */
    public static String externalFilesDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
