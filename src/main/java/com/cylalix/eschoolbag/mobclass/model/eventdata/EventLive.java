package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * The PC's answer to a projection start: the port it takes the stream on and the picture size.
 */
public class EventLive {
    private int port;
    private float pixelWidth;
    private float pixelHeight;

    public int getPort() {
        return port;
    }

    public float getPixelWidth() {
        return pixelWidth;
    }

    public float getPixelHeight() {
        return pixelHeight;
    }
}
