/*
 * Keeps one static ProgressDialog. showDialog closes any earlier one first, and dismissdialog
 * drops the reference even when the dialog was not showing.
 */
package net.cylalix.app.eyu.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One waiting dialog shown over any screen.
 */
public class UIHelper {
	private static ProgressDialog dialog;

	public static void showDialog(Context context, String message) {
		dismissdialog();
		dialog = ProgressDialog.show(context, null, message);
	}

	public static void dismissdialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
