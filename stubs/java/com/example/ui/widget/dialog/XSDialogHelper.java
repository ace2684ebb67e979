package com.example.ui.widget.dialog;

import android.content.Context;

/** Plain stand-in for the SingSound UI kit's dialog presets; here every kind is the same plain XSDialog. */
public class XSDialogHelper {

    public static XSDialog.Builder createErrorDialog(Context context) {
        return new XSDialog.Builder(context);
    }

    public static XSDialog.Builder createWaitDialog(Context context) {
        return new XSDialog.Builder(context);
    }

    public static XSDialog.Builder createSuccessDialog(Context context) {
        return new XSDialog.Builder(context);
    }

    public static XSDialog.Builder createDownloadDialog(Context context) {
        return new XSDialog.Builder(context);
    }
}
