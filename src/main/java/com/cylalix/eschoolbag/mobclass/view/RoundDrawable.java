package com.cylalix.eschoolbag.mobclass.view;

import android.graphics.RectF;

/**
 * A pill of one colour: a rectangle whose corners are rounded by half its height.
 */
public class RoundDrawable extends RectFDrawable {

    public RoundDrawable(int color) {
        super(color);
    }

    @Override
    protected float radius(RectF rect) {
        return Math.min(rect.width(), rect.height()) / 2;
    }
}
