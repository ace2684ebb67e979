package net.cylalix.app.eyu.tim.timApp.utils;

import java.io.File;

import net.cylalix.app.eyu.EyuApplication;

/**
 * The IM's file cache (downloaded images and files, by name).
 */
public class FileUtil {
	public static String getCacheFilePath(String name) {
		File dir = new File(EyuApplication.I.getCacheDir(), "im");
		dir.mkdirs();
		return new File(dir, name).getPath();
	}

	public static boolean isCacheFileExist(String name) {
		return new File(getCacheFilePath(name)).exists();
	}
}
