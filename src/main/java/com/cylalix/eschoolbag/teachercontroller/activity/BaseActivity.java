package com.cylalix.eschoolbag.teachercontroller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * Base of the remote's screens: once the content view is set it runs initParams, initView and
 * resetViewSize; a screen with onEvent methods receives the EventBus's events while it lives.
 */
public abstract class BaseActivity extends Activity {

    protected Activity mInstance;
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException noOnEventMethods) {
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

    protected void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}
