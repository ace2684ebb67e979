/*
 * An event object whose only value is the quit flag fixed at construction.
 */
package com.cylalix.eschoolbag.teachercontroller.eventdata;

/**
 * The user quits the remote.
 */
public class EventQuit {
    private boolean quit;

    public EventQuit(boolean quit) {
        this.quit = quit;
    }

    public boolean isQuit() {
        return quit;
    }
}
