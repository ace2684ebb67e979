/*
 * Records one voice note at a time from the microphone into a new AAC file in the app's cache.
 * startRecording must come before stopRecording. The length in whole seconds is set when recording
 * stops, and getFilePath and getTimeInterval report the most recent recording.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.media.MediaRecorder;

import java.io.File;

import net.cylalix.app.eyu.EyuApplication;

/**
 * Records a voice note (AAC) into the app's cache; getTimeInterval is its length in seconds.
 */
public class RecorderUtil {
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private long timeInterval;

    public void startRecording() {
        // Each recording gets a new file named from the current milliseconds.
        filePath = new File(EyuApplication.I.getCacheDir(), "voice_" + System.currentTimeMillis() + ".aac").getPath();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            // The start time is set only once recording has really started.
            startTime = System.currentTimeMillis();
        } catch (Exception e) {
            // On failure the recorder is released and cleared, so stopRecording returns at once
            // and the length stays 0. filePath still names the file that was planned.
            if (recorder != null) {
                recorder.release();
            }
            recorder = null;
            timeInterval = 0;
        }
    }

    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            // MediaRecorder.stop throws a RuntimeException when nothing valid was recorded. It is
            // caught so the release below still runs.
            recorder.stop();
        } catch (RuntimeException e) {
            // too short to keep
        }
        recorder.release();
        recorder = null;
        // Integer division drops the remainder: for example, 1999 ms becomes 1 second.
        timeInterval = (System.currentTimeMillis() - startTime) / 1000;
    }

    public long getTimeInterval() {
        return timeInterval;
    }

    public String getFilePath() {
        return filePath;
    }
}
