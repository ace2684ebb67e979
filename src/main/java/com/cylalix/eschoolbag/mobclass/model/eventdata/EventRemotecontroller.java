package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * The PC's answer to a remote-desktop request: whether it can be used, its address and the ports
 * of the picture, the input events and a reserve.
 */
public class EventRemotecontroller {
    private boolean used;
    private String ip;
    private int videoPort;
    private int eventPort;
    private int reservePort;

    public boolean isUsed() {
        return used;
    }

    public String getIp() {
        return ip;
    }

    public int getVideoPort() {
        return videoPort;
    }

    public int getEventPort() {
        return eventPort;
    }

    public int getReservePort() {
        return reservePort;
    }
}
