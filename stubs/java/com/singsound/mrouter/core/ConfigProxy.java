package com.singsound.mrouter.core;

import com.singsound.mrouter.callback.IRefreshCallback;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** Plain stand-in for the SingSound modules' config proxy: it keeps the refresh callbacks it is given (weakly). */
public class ConfigProxy {

    private static final ConfigProxy INSTANCE = new ConfigProxy();

    private final Set<IRefreshCallback> refreshCallbacks =
            Collections.newSetFromMap(new WeakHashMap<IRefreshCallback, Boolean>());

    public static ConfigProxy getInstance() {
        return INSTANCE;
    }

    public synchronized void addRefreshCallback(IRefreshCallback callback) {
        if (callback != null) {
            refreshCallbacks.add(callback);
        }
    }
}
