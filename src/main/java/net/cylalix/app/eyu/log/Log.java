/*
 * Thin wrappers over android.util.Log that either use the shared tag or take the caller's.
 * String.valueOf turns a null message into the text "null", so a null never reaches the platform
 * logger.
 */
package net.cylalix.app.eyu.log;

/**
 * The app's debug log under one tag.
 */
public class Log {
	private static final String TAG = "eyu";

	public static void d(String msg) {
		android.util.Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, String.valueOf(msg));
	}
}
