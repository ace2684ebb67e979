package com.ixnevel.corelib.core.analytics;

import com.singsound.mrouter.core.BuildConfigs;
import com.umeng.analytics.MobclickAgent;

/**
 * 统计事件，交给友盟统计。
 */
public class AnalyticsEventAgent {
    private static final AnalyticsEventAgent INSTANCE = new AnalyticsEventAgent();

    public static AnalyticsEventAgent getInstance() {
        return INSTANCE;
    }

    /**
     * 进入模考首页
     */
    public void ScreenLabelMock() {
        onEvent("ScreenLabelMock");
    }

    private void onEvent(String eventId) {
        MobclickAgent.onEvent(BuildConfigs.getInstance().getApplication(), eventId);
    }
}
