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
        return sp(context).getLong(key, 0);
    }

    public static void setLongData(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).commit();
    }

    public static void setStringData(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }
}
