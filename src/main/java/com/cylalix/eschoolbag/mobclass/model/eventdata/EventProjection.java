package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * The screen stream's state: whether it is connected to the PC.
 */
public class EventProjection {
    private boolean connected;

    public EventProjection(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
