/*
 * Stores the current mock exam city id and name in the private "mock_exam" preferences file, so
 * they persist across launches. Each write is applied in memory at once and saved to disk in the
 * background. Reads return an empty string until a value has been written.
 */
package com.ixnevel.mockexam.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 模考的本地设置：当前城市。
 */
public class MoldTestSPUtilsManager {
    private static final String CURRENT_CITY_ID = "current_city_id";
    private static final String CURRENT_CITY_NAME = "current_city_name";

    private final SharedPreferences mPreferences;

    private MoldTestSPUtilsManager(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences("mock_exam", Context.MODE_PRIVATE);
    }

    /**
     * Returns a new wrapper on each call; every instance reads and writes the same preferences
     * file, so all of them see the same values.
     */
    public static MoldTestSPUtilsManager getInstance(Context context) {
        return new MoldTestSPUtilsManager(context);
    }

    public String readCurrentCityId() {
        return mPreferences.getString(CURRENT_CITY_ID, "");
    }

    public void writeCurrentCityId(String id) {
        mPreferences.edit().putString(CURRENT_CITY_ID, id).apply();
    }

    public String readCurrentCityName() {
        return mPreferences.getString(CURRENT_CITY_NAME, "");
    }

    public void writeCurrentCityName(String name) {
        mPreferences.edit().putString(CURRENT_CITY_NAME, name).apply();
    }
}
