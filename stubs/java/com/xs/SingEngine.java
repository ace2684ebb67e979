package com.xs;

import android.content.Context;

import com.constraint.ResultBody;
import com.xs.utils.AiUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain stand-in for the SingSound speech-evaluation engine (its cloud scoring can't be had here).
 * start opens a recording under a new token id; stop closes it, keeps it as record/&lt;tokenId&gt;.wav
 * (silence as long as the recording) and reports, on a worker thread, a result that tells the
 * recording (token id, text, core type, length in ms, file) and then the end (code 0). It gives no
 * score. cancel drops the recording; stop without a recording reports nothing.
 */
public class SingEngine {

    public interface ResultListener {
        void onReady();

        void onResult(JSONObject result);

        void onRecordStop();

        void onEnd(ResultBody body);
    }

    private final Context context;
    private ResultListener listener;
    private String tokenId, refText, coreType;
    private long startTime;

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

    public synchronized String start(String refText, String coreType) {
        this.tokenId = UUID.randomUUID().toString().replace("-", "");
        this.refText = refText;
        this.coreType = coreType;
        this.startTime = System.currentTimeMillis();
        return tokenId;
    }

    public synchronized void stop() {
        if (tokenId == null) {
            return;
        }
        final long duration = System.currentTimeMillis() - startTime;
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
        final ResultListener l = listener;
        if (l != null) {
            l.onRecordStop();
            new Thread(() -> {
                l.onResult(result);
                l.onEnd(new ResultBody(0, "ok"));
            }, "SingEngine").start();
        }
    }

    public synchronized void cancel() {
        tokenId = null;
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
