/*
 * Every public call is posted to the main thread, so mPlayer is only touched there and calls run
 * in the order they were made. onPlay releases any current player and, when asked to play,
 * prepares the new URL asynchronously. The prepared listener reports the duration and starts
 * playback.
 */
package com.ixnevel.mockexam.core;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.ixnevel.corelib.core.AudioStateCallback;

/**
 * 模考音频播放（系统MediaPlayer），播放器在主线程上操作，结束或出错时通知注册的回调。
 */
public class IJKAudioRecorder {
    private static IJKAudioRecorder sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    /**
     * volatile, and copied to a local before each use, so a swap by regist cannot fall between the
     * null check and the call.
     */
    private volatile AudioStateCallback mCallback;

    public static synchronized IJKAudioRecorder getInstance() {
        if (sInstance == null) {
            sInstance = new IJKAudioRecorder();
        }
        return sInstance;
    }

    /**
     * Replaces any previous callback; passing null silences all events.
     */
    public void regist(AudioStateCallback callback) {
        mCallback = callback;
    }

    /**
     * play为true时播放url（停止正在播放的），false时只停止
     */
    public void onPlay(final boolean play, final String url) {
        mHandler.post(() -> {
            releasePlayer();
            if (!play) {
                return;
            }
            MediaPlayer player = new MediaPlayer();
            // Kept in the field so pausePlaying, release and the next onPlay act on this player.
            mPlayer = player;
            player.setOnPreparedListener(mp -> {
                AudioStateCallback callback = mCallback;
                if (callback != null) {
                    callback.audioUrlDuration(mp.getDuration());
                }
                mp.start();
            });
            player.setOnCompletionListener(mp -> {
                AudioStateCallback callback = mCallback;
                if (callback != null) {
                    callback.audioPlayCompelete();
                }
            });
            player.setOnErrorListener((mp, what, extra) -> {
                error();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            try {
                player.setDataSource(url);
                player.prepareAsync();
            } catch (Exception e) {
                // A bad data source is reported like a playback error; the player stays in mPlayer
                // until the next onPlay or release.
                error();
            }
        });
    }

    private void error() {
        AudioStateCallback callback = mCallback;
        if (callback != null) {
            callback.audioPlayError();
        }
    }

    public void pausePlaying() {
        mHandler.post(() -> {
            // Checking isPlaying skips a player that is still preparing or has already finished.
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
            }
        });
    }

    public void release() {
        // Posted like the other calls, so it runs after any onPlay that is still pending.
        mHandler.post(this::releasePlayer);
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
