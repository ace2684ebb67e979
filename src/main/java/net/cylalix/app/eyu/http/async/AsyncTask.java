package net.cylalix.app.eyu.http.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's own AsyncTask: tasks run one after another on a worker thread, and each result is
 * handed to onPostExecute on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {
	private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();

	/** Runs on the calling (main) thread before doInBackground. */
	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
		onPreExecute();
		final Handler main = new Handler(Looper.getMainLooper());
		SERIAL.execute(new Runnable() {
			@Override
			public void run() {
				final Result result = doInBackground(params);
				main.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		});
		return this;
	}
}
