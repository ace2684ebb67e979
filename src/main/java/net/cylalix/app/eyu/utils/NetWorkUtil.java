/*
 * Reads the active network from ConnectivityManager. It returns -1 when the service is missing,
 * when there is no active network, or when that network is not connected. isAvailable only checks
 * for that -1.
 */
package net.cylalix.app.eyu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state.
 */
public class NetWorkUtil {
	/** The type of the connected network (ConnectivityManager.TYPE_*), or -1 when offline. */
	public static int networkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info.getType() : -1;
	}

	public static boolean isAvailable(Context context) {
		return networkType(context) != -1;
	}
}
