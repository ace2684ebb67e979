/*
 * Wraps a SingEngine. initEngine must run before startRecord, stopRecord or cancelRecord, which
 * call the engine directly. As the engine's listener, this class fans the ready, result,
 * record-stop and end events out to every registered SingCallBack.
 */
package com.ixnevel.h5.core;

import android.content.Context;

import com.constraint.ResultBody;
import com.xs.SingEngine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 子标评测：交给 SingSound 评测引擎，把引擎的回调转给注册的 SingCallBack（在引擎的线程上）。
 */
public class EngineManager implements SingEngine.ResultListener {
    private final Context mContext;
    /**
     * Copy-on-write so callbacks can be added or removed while an event is being delivered.
     */
    private final List<SingCallBack> mCallBacks = new CopyOnWriteArrayList<>();
    private SingEngine mEngine;

    public interface SingCallBack {
        void OnReadyCompelete();

        void OnResult(JSONObject object);

        void OnError(String type, String errMsg);

        void onRecordStop();

        void onEnd(ResultBody body);
    }

    public EngineManager(Context context) {
        mContext = context;
    }

    /**
     * Null and duplicate callbacks are ignored.
     */
    public void addSingCallBack(SingCallBack callBack) {
        if (callBack != null && !mCallBacks.contains(callBack)) {
            mCallBacks.add(callBack);
        }
    }

    public void removeSingCallBack(SingCallBack callBack) {
        mCallBacks.remove(callBack);
    }

    /**
     * Calling this again replaces the engine; the previous engine is not stopped here.
     */
    public void initEngine() {
        mEngine = SingEngine.newInstance(mContext);
        mEngine.setListener(this);
        mEngine.build();
    }

    /**
     * 开始录音评测
     *
     * @param refText  评测文本
     * @param coreType 评测类型
     */
    public void startRecord(String refText, String coreType) {
        // Throws NullPointerException if initEngine has not run; the same holds for stopRecord and
        // cancelRecord.
        mEngine.start(refText, coreType);
    }

    public void stopRecord() {
        mEngine.stop();
    }

    public void cancelRecord() {
        mEngine.cancel();
    }

    /**
     * Each engine event goes to all callbacks in the order they were registered, on the thread the
     * engine calls from.
     */
    @Override
    public void onReady() {
        for (SingCallBack c : mCallBacks) {
            c.OnReadyCompelete();
        }
    }

    @Override
    public void onResult(JSONObject result) {
        for (SingCallBack c : mCallBacks) {
            c.OnResult(result);
        }
    }

    @Override
    public void onRecordStop() {
        for (SingCallBack c : mCallBacks) {
            c.onRecordStop();
        }
    }

    @Override
    public void onEnd(ResultBody body) {
        for (SingCallBack c : mCallBacks) {
            c.onEnd(body);
        }
    }
}
