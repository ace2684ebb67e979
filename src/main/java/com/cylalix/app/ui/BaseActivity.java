package com.cylalix.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens: a waiting dialog while a request runs.
 */
public class BaseActivity extends FragmentActivity {
    private ProgressDialog dialog;

    public Activity getActivity() {
        return this;
    }

    public void showDialog() {
        showDialog("加载中...");
    }

    public void showDialog(String message) {
        if (isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setMessage(message);
        dialog.show();
    }

    /** What cancelling the waiting dialog (back) does; set after it is shown. */
    public void setOnDialogCancelListener(android.content.DialogInterface.OnCancelListener listener) {
        if (dialog != null) {
            dialog.setOnCancelListener(listener);
        }
    }

    public void dismissdialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissdialog();
        super.onDestroy();
    }
}
