package net.cylalix.app.eyu.manager;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import net.cylalix.app.eyu.recast.http.RetrofitClient;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Posts a JSON body to the server off the main thread and tells the listener, on the main thread,
 * OnStart, then OnEnd with the parsed answer or OnError with the reason.
 */
public abstract class AbstractWebLoadManager<T> {

	public interface OnWebLoadListener<T> {
		void OnStart();

		void OnError(String error);

		void OnEnd(T result);
	}

	private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
	private final Handler main = new Handler(Looper.getMainLooper());
	protected OnWebLoadListener<T> listener;

	public void setOnWebLoadListener(OnWebLoadListener<T> listener) {
		this.listener = listener;
	}

	/** The answer's text as the listener's type; a manager of another type parses it here. */
	@SuppressWarnings("unchecked")
	protected T paserJSON(String body) throws Exception {
		return (T) body;
	}

	public void startJsonLoad(String url, Map<String, String> params) {
		startWorkJSONObjectLoad(url, new JSONObject(params));
	}

	public void startJsonLoad(String url, JSONObject json) {
		startWorkJSONObjectLoad(url, json);
	}

	public void startWorkJSONObjectLoad(String url, JSONObject json) {
		if (listener != null) {
			listener.OnStart();
		}
		Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json.toString())).build();
		OkHttpClient client = RetrofitClient.getInstanse().client();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				error("网络异常，请稍后再试");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String body = response.body() == null ? "" : response.body().string();
				if (!response.isSuccessful()) {
					error("服务器异常：" + response.code());
					return;
				}
				try {
					final T result = paserJSON(body);
					main.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.OnEnd(result);
							}
						}
					});
				} catch (Exception e) {
					error("数据解析失败");
				}
			}
		});
	}

	private void error(final String message) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.OnError(message);
				}
			}
		});
	}
}
