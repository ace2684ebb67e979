package net.cylalix.app.eyu.recast.rx;

import de.greenrobot.event.EventBus;

/**
 * The resource screens' event bus: an event of a type (an int the screens agree on) with its
 * payload, delivered as a BaseEventBean to the subscribers' onEventMainThread.
 */
public class RxBus {
	public static void postEvent(int type, Object event) {
		EventBus.getDefault().post(new BaseEventBean(type, event));
	}
}
