package com.nicevideoplayer;

/** Plain stand-in for NiceVideoPlayer's manager. No player of that library runs here, so there is nothing to release. */
public class NiceVideoPlayerManager {

    private static final NiceVideoPlayerManager INSTANCE = new NiceVideoPlayerManager();

    public static NiceVideoPlayerManager instance() {
        return INSTANCE;
    }

    public void releaseNiceVideoPlayer() {
    }
}
