package net.cylalix.app.eyu.ui.netdisk;

import java.io.File;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.cylalix.app.eyu.recast.http.RetrofitClient;
import net.cylalix.app.eyu.recast.rx.RxBus;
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
			cache(parentId + "\t" + file.getPath(), true);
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
		addUploadFiles(java.util.Collections.singletonList(file), "0");
	}

	/** Drops the files still waiting (on sign-out); the one being sent goes on. */
	public void clearAllUploadFiles() {
		queue.getQueue().clear();
		cacheFile().delete();
	}

	private void upload(File file, String parentId) {
		RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("parentId", parentId)
				.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
				.build();
		Request request = new Request.Builder().url(HttpActions.NETDISK_UPLOAD_URL).post(body).build();
		try (Response response = RetrofitClient.getInstanse().client().newCall(request).execute()) {
			// the file stays on the disk; a failed upload is dropped from the queue
			if (response.isSuccessful()) {
				// the folder's list shows it (RxBus event 3: a folder's content changed)
				RxBus.postEvent(3, parentId);
			}
		} catch (Exception e) {
			com.cylalix.app.log.Log.e("NetdiskUpload", file.getName() + ": " + e);
		}
		cache(parentId + "\t" + file.getPath(), false);
	}

	/**
	 * Queues again the files that a former run left unsent: each queued file stays in the cache
	 * file until it has been sent. Nothing happens while this run has files queued.
	 */
	public void readCacheList() {
		if (queue.getActiveCount() > 0 || !queue.getQueue().isEmpty()) {
			return;
		}
		List<String> lines = cache(null, false);
		cacheFile().delete();
		for (String line : lines) {
			String[] item = line.split("\t", 2);
			addUploadFiles(java.util.Collections.singletonList(new File(item[1])), item[0]);
		}
	}

	/** Adds the line to the cache file or takes it out; answers the lines before the change. */
	private static synchronized List<String> cache(String line, boolean add) {
		List<String> lines = new java.util.ArrayList<>();
		File file = cacheFile();
		try {
			if (file.exists()) {
				java.io.BufferedReader in = new java.io.BufferedReader(new java.io.FileReader(file));
				for (String l; (l = in.readLine()) != null; ) {
					lines.add(l);
				}
				in.close();
			}
			if (line != null) {
				List<String> changed = new java.util.ArrayList<>(lines);
				if (add) {
					changed.add(line);
				} else {
					changed.remove(line);
				}
				java.io.FileWriter out = new java.io.FileWriter(file);
				for (String l : changed) {
					out.write(l + "\n");
				}
				out.close();
			}
		} catch (java.io.IOException e) {
			com.cylalix.app.log.Log.e("NetdiskUpload", "cache: " + e);
		}
		return lines;
	}

	private static File cacheFile() {
		return new File(net.cylalix.app.eyu.EyuApplication.I.getFilesDir(), "netdisk_upload_cache");
	}
}
