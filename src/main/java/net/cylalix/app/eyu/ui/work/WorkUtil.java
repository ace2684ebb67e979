package net.cylalix.app.eyu.ui.work;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Homework helpers.
 */
public class WorkUtil {
	public static final String format3 = "yyyy-MM-dd HH:mm";

	/** The "resourceId" of an upload's answer; "" when it has none. */
	public static String getResourceId(String result) {
		try {
			return new org.json.JSONObject(result).optString("resourceId");
		} catch (Exception e) {
			return "";
		}
	}

	/** A time in ms in the given pattern. */
	public static String formatDate(long time, String format) {
		return new SimpleDateFormat(format).format(new Date(time));
	}
}
