package com.tencent.imsdk;

import android.net.Uri;

import java.io.File;

/**
 * Stand-in for Tencent IM's TIMImage: one stored size of a sent image. The stand-in stores the
 * sent file itself for every size; its URL is that file's file: URL.
 */
public class TIMImage {
    private final TIMImageType type;
    private final String uuid;
    private final String path;

    TIMImage(TIMImageType type, String uuid, String path) {
        this.type = type;
        this.uuid = uuid;
        this.path = path;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return Uri.fromFile(new File(path)).toString();
    }

    public long getSize() {
        return new File(path).length();
    }

    /** Saves this image to path. */
    public void getImage(String path, TIMCallBack cb) {
        TIMElem.download(this.path, path, cb);
    }
}
