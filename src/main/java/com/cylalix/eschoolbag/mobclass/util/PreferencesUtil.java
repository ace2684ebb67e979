/*
 * Reads and writes typed settings in the private "mobclass" preferences file, which each call
 * fetches again from the given context. A getter returns a fixed default when the key is absent:
 * null, 0, false or 0. Setters use commit, so the write reaches storage before they return, on the
 * calling thread.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings of the classroom remote, kept in one SharedPreferences file.
 */
public class PreferencesUtil {
    private static final String NAME = "mobclass";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The stored text, or null when nothing is stored under the key. */
    public static String getStringData(Context context, String key) {
        return sp(context).getString(key, null);
    }

    public static long getLongData(Context context, String key) {
        // Reading a key that was stored as another type throws ClassCastException from
        // SharedPreferences.
        return sp(context).getLong(key, 0);
    }

    public static void setLongData(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).commit();
    }

    public static void setStringData(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    public static boolean getBooleanData(Context context, String key) {
        // An absent key reads as false, the same as a stored false.
        return sp(context).getBoolean(key, false);
    }

    public static void setBooleanData(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static int getIntData(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static void setIntData(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }
}
