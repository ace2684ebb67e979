/*
 * Forwards analytics event ids to Umeng's MobclickAgent with the application context that
 * AppContext keeps.
 */
package com.cylalix.eschoolbag.mobclass.analytics;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.umeng.analytics.MobclickAgent;

/**
 * Reports the remote's analytics events (Umeng).
 */
public class EventAgent {
    public static void onEvent(String eventId) {
        MobclickAgent.onEvent(AppContext.getContext(), eventId);
    }
}
