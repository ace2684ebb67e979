package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of the post detail screen.
 */
public class ScrollChangeView extends ScrollView {
    public ScrollChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
