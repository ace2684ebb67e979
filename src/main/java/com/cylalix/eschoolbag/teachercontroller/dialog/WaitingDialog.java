/*
 * Shows one padded message in a themed dialog that the user cannot cancel; setWaitingText swaps
 * the text, even while it is shown.
 */
package com.cylalix.eschoolbag.teachercontroller.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.cylalix.eschoolbag.teachercontroller.R;

/**
 * "Please wait" while the remote connects.
 */
public class WaitingDialog extends Dialog {
    private final TextView message;

    public WaitingDialog(Activity activity) {
        super(activity, R.style.ThemeDialog);
        message = new TextView(activity);
        message.setText("正在连接，请稍候");
        message.setPadding(48, 48, 48, 48);
        setContentView(message);
        // Neither the back key nor a touch outside cancels it, so the owning code has to dismiss
        // it.
        setCancelable(false);
    }

    public void setWaitingText(String text) {
        message.setText(text);
    }
}
