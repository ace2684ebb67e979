package com;

import android.content.Context;
import android.content.Intent;

/**
 * Entry of the classroom remote from the app.
 */
public class MobClass {
    /** Opens the remote's classroom login: scan the classroom PC's QR code and connect. */
    public static void login(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.cylalix.eschoolbag.teachercontroller.activity.LoginActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Pushes a file (its URL, or its local path when not remote) to the classroom: connects first. */
    public static void push(Context context, String urlOrPath, String title, String ext, boolean isRemote) {
        login(context);
    }
}
