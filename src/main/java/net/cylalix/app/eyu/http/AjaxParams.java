/*
 * Collects form fields in insertion order and turns them into the OkHttp form body that
 * FinalHttp.post sends.
 */
package net.cylalix.app.eyu.http;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;

/**
 * The form fields of one FinalHttp post.
 */
public class AjaxParams {
	private final Map<String, String> params = new LinkedHashMap<>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	FormBody toForm() {
		FormBody.Builder form = new FormBody.Builder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// A null value is sent as an empty field, so its key still reaches the server.
			form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
		}
		return form.build();
	}
}
