package net.cylalix.app.eyu.utils;

import android.view.View;

/**
 * Sizes of views.
 */
public class WidgetController {
	/** The view's height, measured as it wraps its content when it has not been laid out yet. */
	public static int getHeight(View view) {
		if (view.getHeight() > 0) {
			return view.getHeight();
		}
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return view.getMeasuredHeight();
	}
}
