package com.ixnevel.h5.callback;

/**
 * 音频播放状态回调（AudioRecorder）
 */
public interface AudioStateCallback {
    /**
     * 播放完成
     */
    void audioPlayCompelete();

    /**
     * 播放出错
     */
    void audioPlayError();

    /**
     * 音频时长（毫秒），准备好后回调
     */
    void audioUrlDuration(long duration);
}
