package net.cylalix.app.eyu.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.cylalix.app.eyu.EyuApplication;

/**
 * The app's local file folders.
 */
public class FileUtil {
	/** The app's folder on external storage (saved pictures). */
	public static final String BASEPATH = android.os.Environment.getExternalStorageDirectory().getPath() + "/eyu";

	/** Where downloaded resources are kept; made when missing. */
	public static String getResourcesFilePath() {
		File dir = new File(EyuApplication.I.getFilesDir(), "resources");
		dir.mkdirs();
		return dir.getPath();
	}

	/** Where a downloaded update of the app is kept. */
	public static String getApkFilePath() {
		return BASEPATH + File.separator + "apk";
	}

	/** Deletes the folder with all it holds; false when it was not there or stays. */
	public static boolean deleteDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			return false;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteDirectory(f.getPath());
				} else {
					f.delete();
				}
			}
		}
		return dir.delete();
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

	/** Office documents, PDF and text: shown by the in-page reader. */
	public static boolean isDoc(String ext) {
		return ext != null && ext.toLowerCase().matches("docx?|xlsx?|pptx?|pdf|txt");
	}

	/** The extension of a file name, without the dot; "" when it has none. */
	public static String getExtensionName(String filename) {
		int dot = filename == null ? -1 : filename.lastIndexOf('.');
		return dot > -1 && dot < filename.length() - 1 ? filename.substring(dot + 1) : "";
	}

	/** Copies from to to; an existing to is kept unless rewrite. */
	public static void copyfile(File from, File to, boolean rewrite) {
		if (!from.isFile() || (to.exists() && !rewrite)) {
			return;
		}
		to.getParentFile().mkdirs();
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
			to.delete();
		}
	}

	/** The file's MD5 as lower-case hex; "" when it can't be read. */
	public static String getFileMD5(File file) {
		try (InputStream in = new FileInputStream(file)) {
			java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				md.update(buf, 0, n);
			}
			return String.format("%032x", new java.math.BigInteger(1, md.digest()));
		} catch (Exception e) {
			return "";
		}
	}

	/** Opens the file in an app that views its type. */
	public static void openFile(Context context, File file) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtensionName(file.getName()).toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showToast(context, "没有可以打开该文件的应用");
		}
	}
}
