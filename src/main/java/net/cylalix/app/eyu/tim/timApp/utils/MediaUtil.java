/*
 * Plays voice notes through one shared MediaPlayer that is rebuilt for each file. Starting a new
 * note releases the previous player first, so only one plays at a time.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.media.MediaPlayer;

/**
 * Plays one voice note at a time.
 */
public class MediaUtil {
    private static final MediaUtil instance = new MediaUtil();
    private MediaPlayer player;

    public static MediaUtil getInstance() {
        return instance;
    }

    public void play(String path) {
        // Releases any earlier player before building the new one.
        release();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            // On any failure while setting up or starting, the half-built player is released,
            // leaving player null.
            release();
        }
    }

    /**
     * Stops playback but keeps the player until release or the next play.
     */
    public void stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
