package net.cylalix.app.eyu.widget;

import android.app.Activity;
import android.widget.ImageView;

import net.cylalix.app.eyu.widget.photoview.PhotoViewAttacher;

/**
 * The photo attacher of a preview screen (the activity it belongs to).
 */
public class CostomPhtoViewAttacher extends PhotoViewAttacher {
	public CostomPhtoViewAttacher(ImageView imageView, Activity activity) {
		super(imageView);
	}
}
