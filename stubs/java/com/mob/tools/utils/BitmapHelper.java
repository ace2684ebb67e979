package com.mob.tools.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/** Plain stand-in for MobSDK's bitmap helper. Downloading through the share SDK is not available. */
public class BitmapHelper {

    public static String downloadBitmap(Context context, String url) throws Throwable {
        throw new IOException("share SDK image download is not available: " + url);
    }

    public static Bitmap getBitmap(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }
}
