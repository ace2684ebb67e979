/*
 * Process-wide holder for the last show or hide request for the action bar made by an H5 page.
 */
package com.ixnevel.corelib.manager;

/**
 * H5页面要求的操作栏显示状态：保存最近一次的要求
 */
public class StateUpdateManager {
    private static final StateUpdateManager INSTANCE = new StateUpdateManager();
    /**
     * volatile so a write from any thread is seen by later reads; it starts as shown.
     */
    private volatile boolean mIsShow = true;

    public static StateUpdateManager getInstance() {
        return INSTANCE;
    }

    public void notifyStateUpdate(boolean isShow) {
        mIsShow = isShow;
    }
}
