package net.cylalix.app.eyu.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Usage events, handed on to the analytics service.
 */
public class UmengEvent {
	public static void addEvent(Context context, String eventId, String label) {
		MobclickAgent.onEvent(context, eventId, label);
	}

	/** An event of the home tab. */
	public static void addHomeEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	public static void addEvent(Context context, String eventId, Map<String, String> params) {
		MobclickAgent.onEvent(context, eventId, params);
	}

	/** A discussion or chat action. */
	public static void addDiscussEvent(Context context, String action) {
		MobclickAgent.onEvent(context, action);
	}

	/** An event of the class screens. */
	public static void addClassEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	public static void addDiscoverEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	public static void addNetdiskEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}
}
