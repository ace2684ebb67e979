package net.cylalix.app.eyu.recast.rx;

import de.greenrobot.event.EventBus;

/**
 * The recast screens' own event bus: a registered object gets each posted BaseEventBean in its
 * onEventMainThread(BaseEventBean). Handed on to a bus of its own, apart from the app's default
 * EventBus.
 */
public class RxBus {
    private static final EventBus bus = new EventBus();

    public static void register(Object subscriber) {
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public static void postEvent(int type) {
        postEvent(type, null);
    }

    public static void postEvent(int type, Object event) {
        bus.post(new BaseEventBean(type, event));
    }
}
