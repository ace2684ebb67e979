package net.cylalix.app.eyu.ui.archives.utils;

import android.graphics.Bitmap;

import java.io.File;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.utils.ImageFile;
import net.cylalix.app.eyu.utils.LocalFileControl;

/**
 * Image compression before upload.
 */
public class CompressImage {
	/** A copy of the image within 1024x1024 pixels and 200 KB; the path itself when it can't be read. */
	public static String compressedImagePath(String path) {
		ImageFile file = new ImageFile(path);
		Bitmap bmp = file.getBitmapSample(-1, 1024 * 1024);
		if (bmp == null) {
			return path;
		}
		String out = LocalFileControl.getInstance(EyuApplication.I).getIMGPath() + File.separator + "c" + System.currentTimeMillis() + ".jpg";
		file.writeBitmapToFile(bmp, out, Bitmap.CompressFormat.JPEG, 200 * 1024);
		return out;
	}

	/** A compressed copy of the image (see compressedImagePath). */
	public static String newImagesPath(String path) {
		return compressedImagePath(path);
	}

	/** A compressed copy of each image (see compressedImagePath), in the same order. */
	public static java.util.ArrayList<String> compressedImagesPaths(java.util.List<String> paths) {
		java.util.ArrayList<String> out = new java.util.ArrayList<String>();
		for (String path : paths) {
			out.add(compressedImagePath(path));
		}
		return out;
	}

	public static boolean deleteFile(File file) {
		return file.delete();
	}
}
