package com.cylalix.eschoolbag.service.model.command;

/**
 * The classroom PC's page state: how many pages the shown resource has, which one is shown, and
 * whether it holds a video or pictures.
 */
public class EventPageInfo {
    private int count;
    private int index;
    private boolean video;
    private boolean pic;

    public int getCount() {
        return count;
    }

    public int getIndex() {
        return index;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean isPic() {
        return pic;
    }
}
