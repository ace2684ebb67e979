package com.cylalix.eschoolbag.mobclass.projection;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.model.eventdata.EventProjection;

import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for the screen stream (MediaProjection capture and RTMP/TCP streaming are a device's
 * work, not rebuilt): it takes the projection screen's broadcasts, action_startrecord with the
 * target "url" and action_exitrecord, keeps and logs what it was given and reports the stream as
 * connected or not; nothing is captured or sent.
 */
public class ScreenBroadcastService extends Service {
    private static final String TAG = "ScreenBroadcastService";
    public static boolean isRecordOn;
    public static boolean isHighBitrate;
    /** The address the stream was last started to. */
    public static String url;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_startrecord".equals(intent.getAction())) {
                url = intent.getStringExtra("url");
                isRecordOn = true;
                Log.i(TAG, "stream to " + url + (isHighBitrate ? " (high bitrate)" : ""));
                EventBus.getDefault().post(new EventProjection(true));
            } else {
                isRecordOn = false;
                Log.i(TAG, "stream stopped");
                EventBus.getDefault().post(new EventProjection(false));
                stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter("action_startrecord");
        filter.addAction("action_exitrecord");
        registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        isRecordOn = false;
        super.onDestroy();
    }
}
