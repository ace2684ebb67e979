package net.cylalix.app.eyu.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.cylalix.app.eyu.getui.task.GetuiTaskFactory;

import org.json.JSONObject;

/**
 * 个推透传消息的接收: the GeTui service (a host, not part of the app) delivers each pass-through
 * message as a broadcast with its JSON text in the "payload" extra (bytes); the message goes to
 * the handler of its category.
 */
public class GeTuiPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        byte[] payload = intent.getByteArrayExtra("payload");
        if (payload == null) {
            return;
        }
        String msg = new String(payload);
        try {
            GetuiTaskFactory.parseFrom(context, new JSONObject(msg).optInt("category")).parseMsg(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
