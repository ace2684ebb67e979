/*
 * Writes error and debug lines under the single tag "corelib".
 */
package com.ixnevel.corelib.utils;

import android.util.Log;

/**
 * 模块日志
 */
public class LogUtils {
    private static final String TAG = "corelib";

    public static void error(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.e(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
