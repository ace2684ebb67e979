/*
 * Wraps the speech evaluation engine. initSingEnge creates the engine and registers this object as
 * its listener. The start, stop and cancel calls drive recording, and the engine's result and end
 * events are forwarded to whichever callbacks are set. initSingEnge must run before any recording
 * call, since mEngine stays null until then.
 */
package com.ixnevel.mockexam.core;

import android.content.Context;

import com.constraint.ResultBody;
import com.ixnevel.mockexam.impl.IEngineEndCallback;
import com.ixnevel.mockexam.impl.IEngineResultCallback;
import com.xs.SingEngine;

import org.json.JSONObject;

/**
 * 模考评测引擎管理（先声评测SDK）
 */
public class TPEngineManager implements SingEngine.ResultListener {
    private final Context mContext;
    private SingEngine mEngine;
    private IEngineEndCallback mEndCallback;
    private IEngineResultCallback mResultCallback;

    public TPEngineManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public void initSingEnge() {
        mEngine = SingEngine.newInstance(mContext);
        mEngine.setListener(this);
    }

    public void setIEngineEndCallback(IEngineEndCallback callback) {
        mEndCallback = callback;
    }

    public void setIEngineResultCallback(IEngineResultCallback callback) {
        mResultCallback = callback;
    }

    /**
     * 按评测参数开始录音
     */
    public void startRecordForConfig(JSONObject params) {
        mEngine.start(params);
    }

    public void stopRecord() {
        mEngine.stop();
    }

    public void cancelRecord() {
        mEngine.cancel();
    }

    /**
     * Ready and record-stop events are received but not passed on.
     */
    @Override
    public void onReady() {
    }

    @Override
    public void onRecordStop() {
    }

    @Override
    public void onResult(JSONObject result) {
        // A result that arrives while no callback is set is dropped.
        if (mResultCallback != null) {
            mResultCallback.onResult(result);
        }
    }

    @Override
    public void onEnd(ResultBody body) {
        if (mEndCallback != null) {
            // Only the code and message are passed on; under IEngineEndCallback's rule, a non-zero
            // code means failure.
            mEndCallback.onEnd(body.getCode(), body.getMessage());
        }
    }
}
