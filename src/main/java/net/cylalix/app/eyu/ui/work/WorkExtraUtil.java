package net.cylalix.app.eyu.ui.work;

import android.content.Context;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;

/**
 * Helpers for homework attachments.
 */
public class WorkExtraUtil {
	/** A byte count as B, KB, MB or GB with two decimals. */
	public static String formetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/** Opens the image viewer on the package's images at the given position. */
	public static void openPic(Context context, ImagePackage pac, int position) {
		SpatialImagePreviewActivity.launch(context, new ArrayList<String>(pac.getUrls()), position);
	}
}
