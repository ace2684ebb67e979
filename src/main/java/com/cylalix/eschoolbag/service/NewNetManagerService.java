package com.cylalix.eschoolbag.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.cylalix.eschoolbag.service.mainsocket.MainSocket;

/**
 * Holds the remote's link with the classroom PC (MainSocket) while the remote runs: started by the
 * scanner, it closes the link when it is stopped.
 */
public class NewNetManagerService extends Service {

    public static void startService(Context context) {
        context.startService(new Intent(context, NewNetManagerService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        MainSocket.getSocket().close();
        super.onDestroy();
    }
}
