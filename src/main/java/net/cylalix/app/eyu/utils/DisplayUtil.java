/*
 * Converts sp and dp to pixels and reports the screen height, all from the context's display
 * metrics.
 */
package net.cylalix.app.eyu.utils;

import android.content.Context;

/**
 * Unit conversions for the screen's density.
 */
public class DisplayUtil {

	public static int sp2px(Context context, float sp) {
		// scaledDensity follows the user's font size setting; 10sp at 1.5 gives 15.5, truncated to
		// 15.
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
