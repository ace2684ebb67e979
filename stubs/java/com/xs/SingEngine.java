package com.xs;

import android.content.Context;
import android.os.SystemClock;

import com.constraint.ResultBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Plain stand-in for the SingSound speech-evaluation engine and its cloud: no audio is taken and
 * nothing is scored. start opens a recording for a request; stop hands the recording "to the
 * cloud", which answers on its own thread after a scoring time (SCORING_MILLIS) with onResult (the request echoed with a new request
 * id, a connect id, a record id and a result holding the recorded length) and then onEnd with
 * code 0. cancel drops the recording without an answer.
 */
public class SingEngine {

    public interface ResultListener {
        void onResult(JSONObject result);

        void onEnd(ResultBody body);
    }

    /** How long the cloud takes to score a recording. */
    private static final long SCORING_MILLIS = 1000;

    private final String connectId = UUID.randomUUID().toString();
    private ResultListener listener;
    private JSONObject request;
    private long startedAt;

    private SingEngine() {
    }

    public static SingEngine newInstance(Context context) {
        return new SingEngine();
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public synchronized void start(JSONObject request) {
        this.request = request;
        startedAt = SystemClock.uptimeMillis();
    }

    public synchronized void stop() {
        final JSONObject sent = request;
        final ResultListener to = listener;
        request = null;
        if (sent == null || to == null) {
            return;
        }
        final long duration = SystemClock.uptimeMillis() - startedAt;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(SCORING_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
                JSONObject answer = new JSONObject();
                try {
                    JSONObject echoed = new JSONObject(sent.toString());
                    echoed.put("request_id", UUID.randomUUID().toString());
                    JSONObject params = new JSONObject();
                    params.put("request", echoed);
                    params.put("app", new JSONObject().put("connect_id", connectId));
                    answer.put("params", params);
                    answer.put("recordId", UUID.randomUUID().toString());
                    answer.put("result", new JSONObject().put("duration", duration));
                } catch (JSONException e) {
                    to.onEnd(new ResultBody(-1, e.getMessage()));
                    return;
                }
                to.onResult(answer);
                to.onEnd(new ResultBody(0, ""));
            }
        }, "SingEngine").start();
    }

    public synchronized void cancel() {
        request = null;
    }
}
