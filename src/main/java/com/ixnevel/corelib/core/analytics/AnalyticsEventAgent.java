/*
 * Each public method sends one fixed event id, equal to the method's name, to MobclickAgent with
 * the application taken from BuildConfigs. The singleton holds no state of its own.
 */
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
        // The application is read from BuildConfigs on every call, not cached here.
        MobclickAgent.onEvent(BuildConfigs.getInstance().getApplication(), eventId);
    }

    /**
     * 开始模考
     */
    public void EventMockExamStart() {
        onEvent("EventMockExamStart");
    }

    /**
     * 退出模考
     */
    public void EventMockExamExit() {
        onEvent("EventMockExamExit");
    }

    /**
     * 继续模考
     */
    public void EventMockExamContinue() {
        onEvent("EventMockExamContinue");
    }

    /**
     * 提交失败后重试
     */
    public void EventMockExamReContinue() {
        onEvent("EventMockExamReContinue");
    }

    /**
     * 模考提交完成
     */
    public void EventMockExamSubmit() {
        onEvent("EventMockExamSubmit");
    }

    /**
     * 作业模考提交完成
     */
    public void EventMockExamH5Submit() {
        // This id is kept separate from EventMockExamSubmit, so homework mock-exam submissions are
        // counted apart.
        onEvent("EventMockExamH5Submit");
    }

    /**
     * 未获取到评测结果
     */
    public void EventLabelUnKnow() {
        onEvent("EventLabelUnKnow");
    }
}
