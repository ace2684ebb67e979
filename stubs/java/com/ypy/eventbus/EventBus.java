package com.ypy.eventbus;

/**
 * Stand-in for the com.ypy EventBus fork (EventBus 2): handed on to de.greenrobot EventBus 2's
 * default bus, so its subscribers (onEvent, onEventMainThread, ...) receive what is posted here.
 */
public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        de.greenrobot.event.EventBus.getDefault().post(event);
    }
}
