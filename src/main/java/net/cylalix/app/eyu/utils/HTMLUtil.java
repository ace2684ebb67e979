package net.cylalix.app.eyu.utils;

import android.text.Html;
import android.text.TextUtils;

/**
 * Text of notices that may hold HTML.
 */
public class HTMLUtil {

	/** Turns the escaped tag characters of a text back into the characters. */
	public static String rollbackReplaceTag(String text) {
		if (TextUtils.isEmpty(text)) {
			return text;
		}
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&amp;", "&");
	}

	/** The plain text of an HTML body: tags dropped, entities decoded. */
	public static String filterContent(String html) {
		return Html.fromHtml(html).toString().trim();
	}
}
