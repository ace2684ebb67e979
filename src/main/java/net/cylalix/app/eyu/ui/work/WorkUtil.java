package net.cylalix.app.eyu.ui.work;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Homework helpers.
 */
public class WorkUtil {
	public static final String format3 = "yyyy-MM-dd HH:mm";

	/** A time in ms in the given pattern. */
	public static String formatDate(long time, String format) {
		return new SimpleDateFormat(format).format(new Date(time));
	}
}
