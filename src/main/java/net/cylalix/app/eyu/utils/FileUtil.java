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
}
