package com;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.widget.Toast;

import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.ui.activity.MobLoginActivity;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.service.mainsocket.MainSocket;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

/**
 * Entry of the classroom remote from the app.
 */
public class MobClass {
    /** Opens the remote's classroom login: scan the classroom PC's QR code, connect and open its tools. */
    public static void login(Context context) {
        Intent intent = new Intent(context, MobLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Pushes a file (its URL, or its local path and content when not remote) to the connected
     * classroom PC; connects first when none is.
     */
    public static void push(Context context, String urlOrPath, String title, String ext, boolean isRemote) {
        if (!MainSocket.getSocket().isConnected()) {
            login(context);
            return;
        }
        JsonObject resource = new JsonObject();
        resource.addProperty("url", urlOrPath);
        resource.addProperty("title", title);
        resource.addProperty("ext", ext);
        resource.addProperty("isRemote", isRemote);
        if (!isRemote) {
            // the PC cannot open a path on the phone: the file's content goes with it
            try (BufferedSource file = Okio.buffer(Okio.source(new File(urlOrPath)))) {
                resource.addProperty("content", Base64.encodeToString(file.readByteArray(), Base64.NO_WRAP));
            } catch (IOException e) {
                Toast.makeText(context, "推送失败：" + title, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        MainSocket.getSocket().sendData(GsonUtils.getByte(CommandProtocol.PushResource, resource));
        Toast.makeText(context, "已推送到班级：" + title, Toast.LENGTH_SHORT).show();
    }
}
