package net.cylalix.app.eyu.ui.work;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog of an upload under way.
 */
public class UploadDialog extends Dialog {
	public UploadDialog(Context context) {
		super(context);
	}
}
