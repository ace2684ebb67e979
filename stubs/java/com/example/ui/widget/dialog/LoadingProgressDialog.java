package com.example.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Plain stand-in for the SingSound UI kit's busy dialog, built in code: a spinner and a message. */
public class LoadingProgressDialog extends Dialog {

    public LoadingProgressDialog(Context context, int themeResId, String message) {
        super(context, themeResId);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        root.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.BLACK);
        text.setPadding(pad, 0, 0, 0);
        root.addView(text);
        setContentView(root);
        setCancelable(false);
    }
}
