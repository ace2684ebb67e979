package net.cylalix.app.eyu.http;

/**
 * Callbacks of one FinalHttp request, all on the main thread.
 */
public abstract class AjaxCallBack<T> {
	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
