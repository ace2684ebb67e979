package com.example.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Plain stand-in for the SingSound UI kit's message dialog, built in code: a title, a
 * description and up to two buttons (made through XSDialog.Builder or XSDialogHelper). A button
 * with no listener just closes the dialog.
 */
public class XSDialog extends Dialog {

    XSDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private boolean cancelable = true;
        private CharSequence title, desc, positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setMsgTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMsgDesc(CharSequence desc) {
            this.desc = desc;
            return this;
        }

        public Builder setPositiveButtonText(int resId) {
            positiveText = context.getText(resId);
            return this;
        }

        public Builder setNegativeButtonText(int resId) {
            negativeText = context.getText(resId);
            return this;
        }

        public Builder setPositiveButtonClickListener(DialogInterface.OnClickListener listener) {
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButtonClickListener(DialogInterface.OnClickListener listener) {
            negativeListener = listener;
            return this;
        }

        public XSDialog create() {
            final XSDialog dialog = new XSDialog(context);
            dialog.setCancelable(cancelable);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            root.setBackgroundColor(Color.WHITE);
            addText(root, title, 17);
            addText(root, desc, 14);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            addButton(buttons, dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            addButton(buttons, dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }

        private void addText(LinearLayout root, CharSequence s, int size) {
            if (s != null) {
                TextView text = new TextView(context);
                text.setText(s);
                text.setTextSize(size);
                text.setTextColor(Color.BLACK);
                root.addView(text);
            }
        }

        private void addButton(LinearLayout row, final XSDialog dialog, CharSequence text,
                               final DialogInterface.OnClickListener listener, final int which) {
            if (text == null && listener == null) {
                return;
            }
            Button button = new Button(context);
            button.setText(text != null ? text : which == DialogInterface.BUTTON_POSITIVE ? "确定" : "取消");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            row.addView(button);
        }
    }
}
