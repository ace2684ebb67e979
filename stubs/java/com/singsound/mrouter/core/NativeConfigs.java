package com.singsound.mrouter.core;

import android.content.Context;

import java.io.File;

/** Plain stand-in for the SingSound modules' storage paths: folders under the app's files folder, made on demand. */
public class NativeConfigs {

    public static String getMockExamRecordPath(Context context) {
        return dir(context, "mockexam/record");
    }

    public static String getRecordDownloadPath(Context context) {
        return dir(context, "record_download");
    }

    private static String dir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
