package com.tencent.imsdk;

import android.content.Context;

/**
 * Stand-in for Tencent IM's TIMManager (the served SDK has native code that can't load here). The
 * IM runs inside this process: init sets it up for one app id.
 */
public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private Context context;
    private TIMSdkConfig config;

    public static TIMManager getInstance() {
        return instance;
    }

    /** Sets the IM up; false when no context or config is given. */
    public synchronized boolean init(Context context, TIMSdkConfig config) {
        if (context == null || config == null) {
            return false;
        }
        this.context = context.getApplicationContext();
        this.config = config;
        return true;
    }
}
