package edu.whty.net.article.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Plain stand-in for the article library's confirm dialog, built in code: the message, an
 * optional grey tip line, and 确定/取消 buttons (only 确定 when onlyConfirm). Either button closes
 * the dialog, then tells the listener.
 */
public class DialogUtils {

    public interface OnDialogClickListener {
        void onConfirmClick(View view);

        void onCancelClick(View view);
    }

    public static Dialog showCustomDialog(Context context, String message, OnDialogClickListener listener,
                                          boolean onlyConfirm) {
        return showCustomDialog(context, message, listener, null, false, onlyConfirm);
    }

    public static Dialog showCustomDialog(Context context, String message, final OnDialogClickListener listener,
                                          String tip, boolean showTip, boolean onlyConfirm) {
        final Dialog dialog = new Dialog(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.BLACK);
        text.setTextSize(16);
        root.addView(text);
        if (showTip && !TextUtils.isEmpty(tip)) {
            TextView tipView = new TextView(context);
            tipView.setText(tip);
            tipView.setTextColor(Color.GRAY);
            root.addView(tipView);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        if (!onlyConfirm) {
            buttons.addView(button(context, dialog, "取消", listener, false));
        }
        buttons.addView(button(context, dialog, "确定", listener, true));
        root.addView(buttons);
        dialog.setContentView(root);
        dialog.show();
        return dialog;
    }

    private static Button button(Context context, final Dialog dialog, String label,
                                 final OnDialogClickListener listener, final boolean confirm) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    if (confirm) {
                        listener.onConfirmClick(v);
                    } else {
                        listener.onCancelClick(v);
                    }
                }
            }
        });
        return button;
    }
}
