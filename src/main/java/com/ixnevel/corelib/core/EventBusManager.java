/*
 * An in-process singleton bus: each listener registers once, and post delivers an event to every
 * current listener on the main thread. Delivery is synchronous when post is already on that
 * thread; otherwise the event is re-posted through a main-looper Handler.
 */
package com.ixnevel.corelib.core;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 模块内的事件：注册的监听者在主线程收到每个post的事件。
 */
public class EventBusManager {
    private static final EventBusManager INSTANCE = new EventBusManager();

    /**
     * The list is copy-on-write so listeners can register or unregister during delivery; the loop
     * then sees the list as it stood when the loop began.
     */
    private final List<SubscriberListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    public void register(SubscriberListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegister(SubscriberListener listener) {
        mListeners.remove(listener);
    }

    public void post(final MessageEvent event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (SubscriberListener listener : mListeners) {
                listener.onEventHandler(event);
            }
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // This re-enters post on the main thread, where the first branch delivers the
                    // event.
                    post(event);
                }
            });
        }
    }

    public interface SubscriberListener {
        void onEventHandler(MessageEvent event);
    }

    public static class MessageEvent {
        public int eventType;

        public MessageEvent(int eventType) {
            this.eventType = eventType;
        }
    }
}
