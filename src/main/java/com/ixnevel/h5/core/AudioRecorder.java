/*
 * Holds one MediaPlayer at a time behind a lazy singleton. onPlay and onPlayList clear the queue
 * and release the current player before play creates the next one. play prepares synchronously,
 * reports the duration and starts; on completion it either moves on to the next queued path or
 * tells the callbacks that everything has finished.
 */
package com.ixnevel.h5.core;

import android.media.MediaPlayer;
import android.util.Log;

import com.ixnevel.h5.callback.AudioStateCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 录音、音频的播放（Android MediaPlayer）：一次只播放一个文件或一个列表，新的播放先停掉旧的。
 * 准备好后把时长（毫秒）告诉注册的回调，播完或出错也告诉它们。
 */
public class AudioRecorder {
    private static final String TAG = "AudioRecorder";
    private static AudioRecorder instance;
    /**
     * Copy-on-write so a callback can unregister itself while it is being notified without
     * breaking the loop.
     */
    private final List<AudioStateCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private MediaPlayer mPlayer;
    /**
     * 列表播放中剩下的文件
     */
    private final ArrayList<String> mPlayList = new ArrayList<>();

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized AudioRecorder GetInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    /**
     * Ignores null and duplicates, so each callback is told once per event.
     */
    public void regist(AudioStateCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void unregist(AudioStateCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * @param isPlay true 播放 path，false 停止
     */
    public void onPlay(boolean isPlay, String path) {
        // Clearing the queue before stopping keeps an earlier list from continuing after this
        // single file.
        mPlayList.clear();
        stop();
        if (isPlay) {
            play(path);
        }
    }

    /**
     * @param isPlay true 依次播放 paths，false 停止
     */
    public void onPlayList(boolean isPlay, ArrayList<String> paths) {
        mPlayList.clear();
        stop();
        // A null or empty list only stops playback. For example, [a, b, c] plays a now and leaves
        // [b, c] queued.
        if (isPlay && paths != null && !paths.isEmpty()) {
            mPlayList.addAll(paths);
            play(mPlayList.remove(0));
        }
    }

    private void play(String path) {
        // Assigned before setup so that, if setup fails below, stop releases this player.
        MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(mp -> {
                // Each finished file releases its player before the next one starts; completion is
                // reported once, after the last file.
                if (!mPlayList.isEmpty()) {
                    stop();
                    play(mPlayList.remove(0));
                } else {
                    stop();
                    for (AudioStateCallback c : mCallbacks) {
                        c.audioPlayCompelete();
                    }
                }
            });
            // prepare blocks the calling thread until the source is ready.
            player.prepare();
            for (AudioStateCallback c : mCallbacks) {
                // Sent to every callback, in milliseconds, before playback begins.
                c.audioUrlDuration(player.getDuration());
            }
            player.start();
        } catch (Exception e) {
            Log.e(TAG, "play " + path, e);
            // One bad file ends the whole list and reports a single error.
            mPlayList.clear();
            stop();
            for (AudioStateCallback c : mCallbacks) {
                c.audioPlayError();
            }
        }
    }

    /**
     * release frees the native player; setting the field to null makes repeated calls harmless.
     */
    private void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
