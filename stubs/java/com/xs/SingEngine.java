package com.xs;

import android.content.Context;
import android.os.SystemClock;

import com.constraint.ResultBody;
import com.xs.utils.AiUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain stand-in for the SingSound speech-evaluation engine and its cloud: nothing is scored.
 * <ul>
 * <li>start(request) opens a recording for a request (the mock exam); stop hands it "to the cloud",
 * which answers on its own thread after a scoring time (SCORING_MILLIS) with onResult (the request
 * echoed with a new request id, a connect id, a record id and a result holding the recorded length)
 * and then onEnd with code 0.</li>
 * <li>start(refText, coreType) opens a recording under a new token id (the H5 host); stop keeps it
 * as record/&lt;tokenId&gt;.wav (silence as long as the recording), tells onRecordStop and reports,
 * on a worker thread, a result that tells the recording (token id, text, core type, length in ms,
 * file) and then the end (code 0).</li>
 * </ul>
 * cancel drops the recording without an answer; stop without a recording reports nothing.
 */
public class SingEngine {

    public interface ResultListener {
        void onReady();

        void onResult(JSONObject result);

        void onRecordStop();

        void onEnd(ResultBody body);
    }

    /** How long the cloud takes to score a recording. */
    private static final long SCORING_MILLIS = 1000;

    private final Context context;
    private final String connectId = UUID.randomUUID().toString();
    private ResultListener listener;
    private JSONObject request;
    private String tokenId, refText, coreType;
    private long startedAt;

    private SingEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SingEngine newInstance(Context context) {
        return new SingEngine(context);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void build() {
        if (listener != null) {
            listener.onReady();
        }
    }

    public synchronized void start(JSONObject request) {
        this.request = request;
        startedAt = SystemClock.uptimeMillis();
    }

    public synchronized String start(String refText, String coreType) {
        this.tokenId = UUID.randomUUID().toString().replace("-", "");
        this.refText = refText;
        this.coreType = coreType;
        startedAt = SystemClock.uptimeMillis();
        return tokenId;
    }

    public synchronized void stop() {
        final long duration = SystemClock.uptimeMillis() - startedAt;
        final ResultListener to = listener;
        if (request != null) {
            final JSONObject sent = request;
            request = null;
            if (to != null) {
                scored(sent, duration, to);
            }
        } else if (tokenId != null) {
            final JSONObject result = new JSONObject();
            try {
                File wav = new File(AiUtil.externalFilesDir(context) + "/record/" + tokenId + ".wav");
                writeSilence(wav, duration);
                result.put("tokenId", tokenId).put("refText", refText).put("coreType", coreType)
                        .put("duration", duration).put("wavPath", wav.getAbsolutePath());
            } catch (JSONException | IOException e) {
                throw new IllegalStateException(e);
            }
            tokenId = null;
            if (to != null) {
                to.onRecordStop();
                new Thread(() -> {
                    to.onResult(result);
                    to.onEnd(new ResultBody(0, "ok"));
                }, "SingEngine").start();
            }
        }
    }

    public synchronized void cancel() {
        request = null;
        tokenId = null;
    }

    private void scored(final JSONObject sent, final long duration, final ResultListener to) {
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

    /** A 16 kHz mono 16-bit WAV of silence of the given length. */
    private static void writeSilence(File file, long millis) throws IOException {
        file.getParentFile().mkdirs();
        int data = (int) (millis * 16000 / 1000) * 2;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
            out.write(new byte[data]);
        }
    }
}
