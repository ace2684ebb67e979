/*
 * Draws a rounded rectangle of one colour that fills the drawable's bounds. draw asks radius(rect)
 * for the corner radius on every draw, so a subclass can derive it from the bounds instead of
 * using the stored value. setRadius returns the drawable so calls can be chained.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rectangle of one colour with rounded corners of a given radius.
 */
public class RectFDrawable extends Drawable {
    /**
     * Anti-aliased so the rounded corners come out smooth; setAlpha and setColorFilter change this
     * paint, so they affect every later draw.
     */
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;

    public RectFDrawable(int color) {
        paint.setColor(color);
    }

    /**
     * The int is stored as a float; invalidateSelf asks whoever hosts the drawable to redraw with
     * the new radius.
     */
    public Drawable setRadius(int radius) {
        this.radius = radius;
        invalidateSelf();
        return this;
    }

    /**
     * By default this is the stored radius, which is 0 until setRadius is called and then gives
     * square corners.
     */
    protected float radius(RectF rect) {
        return radius;
    }

    @Override
    public void draw(Canvas canvas) {
        // Rebuilt from getBounds on each draw, so a change of bounds is picked up without any
        // other call.
        RectF rect = new RectF(getBounds());
        canvas.drawRoundRect(rect, radius(rect), radius(rect), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
