package net.cylalix.app.eyu.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain asynchronous HTTP: the request runs off the main thread and the callback hears the
 * answer's text (or the failure with its HTTP status, 0 when none) on the main thread.
 */
public class FinalHttp {
	private static final OkHttpClient client = new OkHttpClient();
	private final Handler main = new Handler(Looper.getMainLooper());

	public void get(String url, AjaxCallBack<String> callBack) {
		send(new Request.Builder().url(url).build(), callBack);
	}

	/** Posts the params as a form. */
	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		send(new Request.Builder().url(url).post(params.toForm()).build(), callBack);
	}

	private void send(Request request, final AjaxCallBack<String> callBack) {
		callBack.onStart();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				main.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(e, 0, e.getMessage());
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final int code = response.code();
				final String body = response.body() == null ? "" : response.body().string();
				main.post(new Runnable() {
					@Override
					public void run() {
						if (code >= 200 && code < 300) {
							callBack.onSuccess(body);
						} else {
							callBack.onFailure(new IOException("HTTP " + code), code, body);
						}
					}
				});
			}
		});
	}
}
