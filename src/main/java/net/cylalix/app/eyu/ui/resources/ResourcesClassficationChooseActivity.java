package net.cylalix.app.eyu.ui.resources;

import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.FileUtil;

/**
 * Choosing a resource's classification; its callers use only the size text of a file.
 */
public class ResourcesClassficationChooseActivity extends BaseActivity {

	/** A size in bytes as B, KB, MB or GB (see FileUtil.formatFileSize). */
	public static String getDataSize(long size) {
		return FileUtil.formatFileSize(size);
	}
}
