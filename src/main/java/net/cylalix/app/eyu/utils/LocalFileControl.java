package net.cylalix.app.eyu.utils;

import android.content.Context;

import java.io.File;

/**
 * Holder of the app's local folders, built from the context it was first asked with.
 * clearInstance() drops it, so the next getInstance builds it anew.
 */
public class LocalFileControl {
	private static LocalFileControl instance;
	private final File root;

	private LocalFileControl(Context context) {
		root = context.getApplicationContext().getFilesDir();
	}

	public static synchronized LocalFileControl getInstance(Context context) {
		if (instance == null) {
			instance = new LocalFileControl(context);
		}
		return instance;
	}

	/** The folder of the user's photos (crops, avatars). */
	public String getUserPhotoPath() {
		File dir = new File(root, "photo");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** Folder of the pictures the app makes (sent images); made when missing. */
	public String getIMGPath() {
		File dir = new File(root, "img");
		dir.mkdirs();
		return dir.getPath();
	}

	public void clearInstance() {
		synchronized (LocalFileControl.class) {
			instance = null;
		}
	}
}
