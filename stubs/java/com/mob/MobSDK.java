package com.mob;

import android.content.Context;

/** Plain stand-in for MobSDK's entry point. The SDK is never set up here, so it has no context. */
public class MobSDK {

    public static Context getContext() {
        return null;
    }
}
