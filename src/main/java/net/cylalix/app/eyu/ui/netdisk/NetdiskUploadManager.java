package net.cylalix.app.eyu.ui.netdisk;

import java.io.File;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.cylalix.app.eyu.recast.http.RetrofitClient;
import net.cylalix.app.eyu.utils.HttpActions;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The net-disk upload queue: files added are uploaded one after another, in the background, into
 * the given net-disk folder.
 */
public class NetdiskUploadManager {
	private static NetdiskUploadManager instance;
	private final ThreadPoolExecutor queue = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

	public static synchronized NetdiskUploadManager instance() {
		if (instance == null) {
			instance = new NetdiskUploadManager();
		}
		return instance;
	}

	public void addUploadFiles(List<File> files, final String parentId) {
		for (final File file : files) {
			queue.execute(new Runnable() {
				@Override
				public void run() {
					upload(file, parentId);
				}
			});
		}
	}

	/** One file into the top folder. */
	public void addUploadFile(File file) {
		addUploadFiles(java.util.Collections.singletonList(file), "-1");
	}

	/** Drops the files still waiting (on sign-out); the one being sent goes on. */
	public void clearAllUploadFiles() {
		queue.getQueue().clear();
	}

	private void upload(File file, String parentId) {
		RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("parentId", parentId)
				.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
				.build();
		Request request = new Request.Builder().url(HttpActions.NETDISK_UPLOAD_URL).post(body).build();
		try (Response ignored = RetrofitClient.getInstanse().client().newCall(request).execute()) {
			// the file stays on the disk; a failed upload is dropped from the queue
		} catch (Exception e) {
			com.cylalix.app.log.Log.e("NetdiskUpload", file.getName() + ": " + e);
		}
	}
}
