/*
 * Thin wrappers over android.util.Log; only the one-argument i() uses the fixed tag, and the rest
 * take the caller's tag.
 */
package com.cylalix.eschoolbag.teachercontroller.util;

import android.util.Log;

/**
 * The remote's log.
 */
public class CCLog {
    private static final String TAG = "TeacherController";

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
