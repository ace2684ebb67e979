package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.service.mainsocket.MainSocket;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Base of the newer remote's screens: once the content view is set it runs initParams, initView
 * and resetViewSize; a screen with @Subscribe methods receives the EventBus's events while it
 * lives; sendData sends a command to the classroom PC over the remote's link.
 */
public abstract class BaseActivity extends Activity {

    protected final String TAG = getClass().getSimpleName();
    protected Activity mInstance;
    private Toast toast;
    /** Whether the screen closes when the PC takes over the remote. */
    private boolean pcControledNeedFinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        AppContext.setContext(this);
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException noSubscribers) {
            // a screen that listens to no event
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initParams();
        initView();
        resetViewSize();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected abstract void initParams();

    protected abstract void initView();

    protected abstract void resetViewSize();

    protected void setPcControledNeedFinish(boolean pcControledNeedFinish) {
        this.pcControledNeedFinish = pcControledNeedFinish;
    }

    /** Closes the screen. */
    protected void myFinish() {
        finish();
    }

    protected void toast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    /** Sends one command (GsonUtils.getByte) to the classroom PC. */
    protected void sendData(byte[] data) {
        MainSocket.getSocket().sendData(data);
    }
}
