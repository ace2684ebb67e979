package net.cylalix.app.eyu.utils;

import java.util.regex.Pattern;

/**
 * String checks.
 */
public class StringUtil {
	private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]+");

	/** True when the text is made of Chinese characters only. */
	public static boolean isChineseByREG(String text) {
		return text != null && CHINESE.matcher(text).matches();
	}
}
