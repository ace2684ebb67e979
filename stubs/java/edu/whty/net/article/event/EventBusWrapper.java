package edu.whty.net.article.event;

import de.greenrobot.event.EventBus;

/** Plain stand-in for the article library's bus helper: the default EventBus 2 bus, registering each subscriber once. */
public class EventBusWrapper {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unRegister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
