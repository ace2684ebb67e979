/*
 * Label and icon setters for the refresh header. PullToRefreshBase implements this interface and
 * returns itself as the proxy.
 */
package net.cylalix.app.eyu.widget.pulltorefresh;

/**
 * The texts of the pull-to-refresh header.
 */
public interface ILoadingLayout {
	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);

	void setLoadingDrawable(android.graphics.drawable.Drawable drawable);
}
