package net.cylalix.app.eyu.utils;

/**
 * Addresses built from a platform code.
 */
public class ConstantUtils {
	/** The article pages of a platform. */
	public static String getArticleBaseUrl(String platformCode) {
		return HttpActions.ARTICLE + platformCode + "/";
	}
}
