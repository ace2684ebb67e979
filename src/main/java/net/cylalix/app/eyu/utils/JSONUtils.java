package net.cylalix.app.eyu.utils;

import org.json.JSONObject;

/**
 * JSON helpers.
 */
public class JSONUtils {
	/** The text as a JSON object, or null when it is not one. */
	public static JSONObject stringToJsonObject(String json) {
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			return null;
		}
	}
}
