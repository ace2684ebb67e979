/*
 * Intercepts a downward drag once the subclass reports the refreshable view at its top, then
 * drives the header in onTouchEvent. While moving it shows the pull or release label, and on
 * release past the header's minimum height it starts a refresh. The refreshing flag blocks new
 * pulls and repeated refresh calls until onRefreshComplete hides the header.
 */
package net.cylalix.app.eyu.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view that refreshes when pulled down from its top: a header with the pull, release and
 * refreshing texts above the refreshable view. Pulling further than the header's height and
 * letting go starts a refresh, which lasts until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements ILoadingLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final TextView header;
	private final int touchSlop;
	private CharSequence pullLabel = "下拉刷新";
	private CharSequence releaseLabel = "松开刷新";
	private CharSequence refreshingLabel = "正在刷新...";
	private OnRefreshListener<T> listener;
	private boolean refreshing;
	private float downY;
	private boolean pulling;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		// Sets the header to 48 dp, which is also the pull distance that triggers a refresh; for
		// example, 96 px at density 2.
		header.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
		header.setVisibility(GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// This is called from this constructor, before a subclass's own field initializers have
		// run, so createRefreshableView must not rely on them.
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its top, so a pull down means refresh. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	/**
	 * Both flags are ignored; whatever labels are set apply to the one header.
	 */
	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		return this;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** Shows the refreshing header and tells the listener. */
	public void setRefreshing() {
		if (refreshing) {
			return;
		}
		refreshing = true;
		header.setText(refreshingLabel);
		header.setVisibility(VISIBLE);
		if (listener != null) {
			// The listener is called synchronously, with refreshing already true.
			listener.onRefresh(this);
		}
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Each gesture starts unclaimed, and downY becomes the base for both the slop check
			// and the refresh distance.
			downY = event.getY();
			pulling = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing && isReadyForPull()
				&& event.getY() - downY > touchSlop) {
			// From here this view takes the events and the child receives a cancel. A drag upward,
			// or one within the touch slop, never claims the gesture.
			pulling = true;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!pulling) {
			return super.onTouchEvent(event);
		}
		// For example, with a 96 px header, a pull of 120 px shows the release label and letting
		// go refreshes. A pull of 60 px shows the pull label and hides the header on release.
		boolean farEnough = event.getY() - downY > header.getMinHeight();
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				header.setText(farEnough ? releaseLabel : pullLabel);
				header.setVisibility(VISIBLE);
				return true;
			case MotionEvent.ACTION_UP:
				pulling = false;
				if (farEnough) {
					setRefreshing();
				} else {
					header.setVisibility(GONE);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				// A cancel hides the header without starting a refresh.
				pulling = false;
				header.setVisibility(GONE);
				return true;
			default:
				return true;
		}
	}

	@Override
	public void setPullLabel(CharSequence label) {
		pullLabel = label;
	}

	@Override
	public void setRefreshingLabel(CharSequence label) {
		refreshingLabel = label;
	}

	@Override
	public void setReleaseLabel(CharSequence label) {
		releaseLabel = label;
	}

	/** This bar draws no icon, so the drawable is not kept. */
	@Override
	public void setLoadingDrawable(android.graphics.drawable.Drawable drawable) {
	}
}
