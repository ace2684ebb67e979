package net.cylalix.app.eyu.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as the lists show them.
 */
public class DateUtil {

	/** A time in ms: "HH:mm" when it is today, else "yyyy-MM-dd HH:mm". */
	public static String getDateStr(Context context, long time) {
		String pattern = DateUtils.isToday(time) ? "HH:mm" : "yyyy-MM-dd HH:mm";
		return new SimpleDateFormat(pattern).format(new Date(time));
	}
}
