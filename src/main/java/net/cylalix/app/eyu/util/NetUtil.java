/*
 * Splits a URL's query into a map of lower-cased names to raw, undecoded values.
 */
package net.cylalix.app.eyu.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * URL helpers.
 */
public class NetUtil {

    /** The query parameters of a URL, keys in lower case. */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> map = new HashMap<String, String>();
        int i = url.indexOf('?');
        if (i < 0) {
            return map;
        }
        for (String pair : url.substring(i + 1).split("&")) {
            // Limit 2 keeps later '=' in the value: "a=b=c" gives a to "b=c"; "flag" alone maps to
            // "", an empty name is skipped, and a repeated name keeps its last value.
            String[] kv = pair.split("=", 2);
            if (kv[0].length() > 0) {
                map.put(kv[0].toLowerCase(Locale.ROOT), kv.length > 1 ? kv[1] : "");
            }
        }
        return map;
    }
}
