package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/** Plain stand-in for Umeng analytics: events are not sent anywhere. */
public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }
}
