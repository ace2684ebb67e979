/*
 * Each call builds a fresh Gson with default settings; nothing is shared between calls.
 */
package net.cylalix.app.eyu.utils.lib_mgson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The app's Gson.
 */
public class MGson {
	public static Gson newGson() {
		return new GsonBuilder().create();
	}
}
