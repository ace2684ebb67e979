package com.cylalix.rtmpstreamer.utils;

/**
 * Plain stand-in for the screen streamer module's preview size (the streamer is a device's work,
 * not rebuilt): the picture size the phone offers the PC, and its scale.
 */
public class PreviewSize {
    private int width;
    private int height;
    private int scale;

    public PreviewSize(int width, int height, int scale) {
        this.width = width;
        this.height = height;
        this.scale = scale;
    }
}
