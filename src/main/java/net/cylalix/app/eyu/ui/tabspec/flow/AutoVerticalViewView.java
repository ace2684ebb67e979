/*
 * Adds nothing to ViewFlipper, so flipping, intervals and animations all come from ViewFlipper's
 * own settings.
 */
package net.cylalix.app.eyu.ui.tabspec.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The home tab's vertical ticker.
 */
public class AutoVerticalViewView extends ViewFlipper {

    public AutoVerticalViewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
