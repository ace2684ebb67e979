package net.cylalix.app.eyu.utils;

import java.io.File;

import net.cylalix.app.eyu.EyuApplication;

/**
 * The app's local file folders.
 */
public class FileUtil {
	/** Where downloaded resources are kept; made when missing. */
	public static String getResourcesFilePath() {
		File dir = new File(EyuApplication.I.getFilesDir(), "resources");
		dir.mkdirs();
		return dir.getPath();
	}

	/** A size in bytes as B, KB, MB or GB with two decimals. */
	public static String formatFileSize(long size) {
		java.text.DecimalFormat df = new java.text.DecimalFormat("#.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1073741824) {
			return df.format(size / 1048576.0) + "MB";
		}
		return df.format(size / 1073741824.0) + "GB";
	}
}
