package net.cylalix.app.eyu.ui.work;

import android.content.Context;

import java.util.ArrayList;

import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.utils.FileUtil;

/**
 * Helpers for attachments: their size as text and the image viewer.
 */
public class WorkExtraUtil {
	public static String formetFileSize(long size) {
		return FileUtil.formatFileSize(size);
	}

	/** Opens the viewer over the package's images at position. */
	public static void openPic(Context context, ImagePackage pac, int position) {
		SpatialImagePreviewActivity.launch(context, new ArrayList<>(pac.getUrls()), position);
	}
}
