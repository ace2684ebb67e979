package net.cylalix.app.eyu.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Text helpers.
 */
public class StringUtils {
	public enum DateType {
		TYPE_USER
	}

	/** A time as people say it: just now, minutes or hours ago, yesterday, else the date. */
	public static String friendly_time(long time, DateType type, boolean withSeconds) {
		long ago = System.currentTimeMillis() - time;
		if (ago < 60000L) {
			return "刚刚";
		}
		if (ago < 3600000L) {
			return ago / 60000L + "分钟前";
		}
		if (ago < 86400000L) {
			return ago / 3600000L + "小时前";
		}
		if (ago < 172800000L) {
			return "昨天";
		}
		return new SimpleDateFormat(withSeconds ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
