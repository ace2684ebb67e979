/*
 * Clips the canvas to a rounded rectangle the size of the view before the ImageView draws, so the
 * picture's corners are cut off.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is drawn with rounded corners (6dp).
 */
public class RoundedImageView extends ImageView {
	private final Path path = new Path();
	private final RectF rect = new RectF();
	private final float radius;

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts 6 dp to pixels; for example, 18 px at density 3.
		radius = 6 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		// The path is rebuilt on every draw so the clip follows size changes.
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
