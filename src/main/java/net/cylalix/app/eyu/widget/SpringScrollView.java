/*
 * A ScrollView with no added behavior. The constructor only passes the context and attributes on,
 * so it can be inflated from a layout.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The class tab's scroll view.
 */
public class SpringScrollView extends ScrollView {
	public SpringScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
