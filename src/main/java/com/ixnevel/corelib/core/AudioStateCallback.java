/*
 * Three listener hooks: playback finished, duration known, and playback failed.
 */
package com.ixnevel.corelib.core;

/**
 * 音频播放状态回调
 */
public interface AudioStateCallback {
    void audioPlayCompelete();

    void audioUrlDuration(long duration);

    void audioPlayError();
}
