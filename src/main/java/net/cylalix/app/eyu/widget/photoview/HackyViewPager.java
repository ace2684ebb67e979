package net.cylalix.app.eyu.widget.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable photos: ignores the pointer errors a zoom gesture can raise, and keeps
 * the page shown and the page count.
 */
public class HackyViewPager extends ViewPager {
	private int currentIndex;
	private int pagerCount;

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public void setPagerCount(int pagerCount) {
		this.pagerCount = pagerCount;
	}
}
