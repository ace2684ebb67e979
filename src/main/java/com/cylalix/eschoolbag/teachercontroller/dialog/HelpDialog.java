/*
 * Builds the help dialog entirely in code: one padded TextView holding a fixed three-step guide,
 * styled with the app's dialog theme.
 */
package com.cylalix.eschoolbag.teachercontroller.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.cylalix.eschoolbag.teachercontroller.R;

/**
 * How to use the remote.
 */
public class HelpDialog extends Dialog {

    public HelpDialog(Context context) {
        super(context, R.style.ThemeDialog);
        TextView help = new TextView(context);
        help.setText("使用帮助\n1. 手机与电脑连接同一Wi-Fi\n2. 打开电脑端互动课堂，扫描其二维码\n3. 用遥控面板翻页、发送和展示资源");
        // Padding is in raw pixels, not dp.
        help.setPadding(48, 48, 48, 48);
        setContentView(help);
    }
}
