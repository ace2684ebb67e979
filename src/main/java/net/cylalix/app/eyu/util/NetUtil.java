package net.cylalix.app.eyu.util;

import java.util.HashMap;
import java.util.Map;

/**
 * URL helpers.
 */
public class NetUtil {
	/** The query parameters of a URL, keys in lower case. */
	public static Map<String, String> URLRequest(String url) {
		Map<String, String> map = new HashMap<>();
		int q = url == null ? -1 : url.indexOf('?');
		if (q < 0) {
			return map;
		}
		for (String pair : url.substring(q + 1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq).toLowerCase(), pair.substring(eq + 1));
			}
		}
		return map;
	}
}
