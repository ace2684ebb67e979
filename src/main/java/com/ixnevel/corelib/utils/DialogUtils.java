/*
 * Keeps at most one loading dialog in a static field, so showing a new one first dismisses the
 * previous one.
 */
package com.ixnevel.corelib.utils;

import android.content.Context;

import com.example.ui.widget.dialog.LoadingProgressDialog;

/**
 * 加载中的对话框，同一时间只显示一个。
 */
public class DialogUtils {
    /**
     * Holds the dialog, and through it its Context, until closeLoadingDialog clears the field.
     */
    private static LoadingProgressDialog sLoadingDialog;

    public static void showLoadingDialog(Context context, String message) {
        closeLoadingDialog();
        sLoadingDialog = new LoadingProgressDialog(context, 0, message);
        sLoadingDialog.show();
    }

    public static void closeLoadingDialog() {
        if (sLoadingDialog != null) {
            if (sLoadingDialog.isShowing()) {
                sLoadingDialog.dismiss();
            }
            // Cleared even when the dialog is already hidden, so a second close does nothing.
            sLoadingDialog = null;
        }
    }
}
