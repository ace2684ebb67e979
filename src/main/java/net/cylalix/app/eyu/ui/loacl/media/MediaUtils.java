/*
 * Answers whether an extension belongs to one of four fixed groups. Each public check lower-cases
 * the extension and looks it up in its group's list, so "JPG" counts as a picture. A null
 * extension, or one with its dot such as ".jpg", matches no group.
 */
package net.cylalix.app.eyu.ui.loacl.media;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The file kinds the app can show, by extension (without the dot, any case).
 */
public class MediaUtils {
	private static final List<String> OFFICE = Arrays.asList("doc", "docx", "ppt", "pptx", "xls", "xlsx", "pdf", "txt");
	private static final List<String> PIC = Arrays.asList("png", "jpg", "jpeg", "bmp", "gif", "webp");
	private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "amr", "aac", "m4a");
	private static final List<String> VIDEO = Arrays.asList("mp4", "avi", "3gp", "mov", "mkv", "flv");

	public static boolean isSupportOffice(String ext) {
		return is(OFFICE, ext);
	}

	public static boolean isSupportPic(String ext) {
		return is(PIC, ext);
	}

	public static boolean isSupportAudio(String ext) {
		return is(AUDIO, ext);
	}

	public static boolean isSupportVideo(String ext) {
		return is(VIDEO, ext);
	}

	private static boolean is(List<String> kinds, String ext) {
		// Locale.ROOT keeps lower-casing the same in any device language; a Turkish locale, for
		// example, would turn "I" into a dotless i.
		return ext != null && kinds.contains(ext.toLowerCase(Locale.ROOT));
	}
}
