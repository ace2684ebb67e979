/*
 * Each method shows a Toast at once. showToast and showShortToast both use the short duration, and
 * the int overload takes a string resource id. Call them on a thread with a Looper.
 */
package net.cylalix.app.eyu.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helpers.
 */
public class ToastUtil {
	public static void showLongToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showLongToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
