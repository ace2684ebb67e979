/*
 * Each getInstance call wraps the same private "singsound_config" preferences anew; writes go
 * through apply, and hasBaseInfo checks only the system-info key.
 */
package com.singsound.mrouter.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/** Plain stand-in for the SingSound modules' preferences: the stored app-info JSON texts, in SharedPreferences. */
public class PreferencesManager {

    private static final String SYSTEM_INFO = "system_info_array_json";
    private static final String ATS_SYSTEM_INFO = "ats_system_info_array_json";

    private final SharedPreferences prefs;

    private PreferencesManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("singsound_config", Context.MODE_PRIVATE);
    }

    public static PreferencesManager getInstance(Context context) {
        return new PreferencesManager(context);
    }

    /** The stored app info, or "" when none is stored. */
    public String readSystemInfoArrayJson() {
        return prefs.getString(SYSTEM_INFO, "");
    }

    public void writeSystemInfoArrayJson(String json) {
        prefs.edit().putString(SYSTEM_INFO, json).apply();
    }

    public String readAtsSystemInfoArrayJson() {
        return prefs.getString(ATS_SYSTEM_INFO, "");
    }

    public void writeAtsSystemInfoArrayJson(String json) {
        prefs.edit().putString(ATS_SYSTEM_INFO, json).apply();
    }

    public boolean hasBaseInfo() {
        return !TextUtils.isEmpty(readSystemInfoArrayJson());
    }
}
