package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Tencent IM's TIMImageElem: an image sent from a local path. Level 0 sends the
 * original, 1 a compressed copy (the stand-in keeps the file as it is). Once sent, the element
 * lists the image in its Original, Thumb and Large sizes, in that order.
 */
public class TIMImageElem extends TIMElem {
    private String path;
    private int level = 1;
    private final List<TIMImage> images = new ArrayList<>();

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** The stored sizes; empty until the message is sent. */
    public List<TIMImage> getImageList() {
        return new ArrayList<>(images);
    }

    @Override
    String localFile() {
        return path;
    }

    @Override
    void onSend(TIMMessage msg) {
        images.clear();
        for (TIMImageType t : TIMImageType.values()) {
            images.add(new TIMImage(t, msg.getMsgId() + "_" + t.name().toLowerCase(), path));
        }
    }
}
