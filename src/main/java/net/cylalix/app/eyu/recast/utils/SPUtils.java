/*
 * Reads and writes boolean settings in the private "recast" preferences file through one lazily
 * made shared instance. Each call looks the file up again on EyuApplication.I, so the application
 * object must exist before any read or write.
 */
package net.cylalix.app.eyu.recast.utils;

import android.content.Context;
import android.content.SharedPreferences;

import net.cylalix.app.eyu.EyuApplication;

/**
 * The recast screens' saved settings, in one preferences file of the application.
 */
public class SPUtils {
    private static SPUtils instance;

    /**
     * Fetched on every call rather than kept in a field, so the instance holds no state tied to
     * when it was made.
     */
    private SharedPreferences sp() {
        return EyuApplication.I.getSharedPreferences("recast", Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils Instance() {
        if (instance == null) {
            instance = new SPUtils();
        }
        return instance;
    }

    public void putBoolean(String key, boolean value) {
        // apply saves to disk in the background, but a getBoolean right after already sees the new
        // value in memory.
        sp().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }
}
