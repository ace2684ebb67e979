/*
 * Installs itself as the ImageView's touch listener and feeds every event to a GestureDetector.
 * Taps and long presses go to the listeners set later. Zoom works by scaling the view itself, not
 * its image matrix, and reset and update undo that scale.
 */
package net.cylalix.app.eyu.widget.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Photo gestures on an ImageView: a tap reports where (relative to the view, 0..1), a long press
 * goes to its listener, a double tap zooms in or back.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private final ImageView imageView;
	private final GestureDetector detector;
	private OnPhotoTapListener tapListener;
	private View.OnLongClickListener longClickListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		detector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (tapListener != null) {
					// Reports the tap position as a fraction of the view; for example, x 150 in a
					// 300 px wide view gives 0.5. Math.max(1, ...) keeps a view that is not yet
					// laid out from dividing by zero.
					tapListener.onPhotoTap(PhotoViewAttacher.this.imageView, e.getX() / Math.max(1, PhotoViewAttacher.this.imageView.getWidth()),
							e.getY() / Math.max(1, PhotoViewAttacher.this.imageView.getHeight()));
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Toggles the zoom: any scale above 1 goes back to 1, otherwise it doubles to 2.
				float scale = PhotoViewAttacher.this.imageView.getScaleX() > 1f ? 1f : 2f;
				PhotoViewAttacher.this.imageView.setScaleX(scale);
				PhotoViewAttacher.this.imageView.setScaleY(scale);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (longClickListener != null) {
					longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
				}
			}
		});
		// Replaces any touch listener the view already had.
		imageView.setOnTouchListener(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = detector.onTouchEvent(event);
		// Claiming ACTION_DOWN keeps the rest of the gesture coming to this listener, which
		// double-tap and long-press detection need.
		return handled || event.getActionMasked() == MotionEvent.ACTION_DOWN;
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		tapListener = listener;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		longClickListener = listener;
	}

	/** Back to the unzoomed picture. */
	public void reset() {
		imageView.setScaleX(1f);
		imageView.setScaleY(1f);
	}

	/** The picture changed: shown whole again. */
	public void update() {
		reset();
	}
}
