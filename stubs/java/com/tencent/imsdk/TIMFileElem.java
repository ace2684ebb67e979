/*
 * Sending fills in the file's size, its name when none was set, and a uuid built from the message
 * id.
 */
package com.tencent.imsdk;

import java.io.File;

/**
 * Stand-in for Tencent IM's TIMFileElem: a file with its shown name and size.
 */
public class TIMFileElem extends TIMElem {
    private String path;
    private String fileName = "";
    private long fileSize;
    private String uuid = "";

    @Override
    public TIMElemType getType() {
        return TIMElemType.File;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName == null ? "" : fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getUuid() {
        return uuid;
    }

    /** Saves the file to path. */
    public void getToFile(String path, TIMCallBack cb) {
        download(this.path, path, cb);
    }

    @Override
    String localFile() {
        return path;
    }

    @Override
    void onSend(TIMMessage msg) {
        File f = new File(path);
        fileSize = f.length();
        if (fileName.isEmpty()) {
            fileName = f.getName();
        }
        uuid = msg.getMsgId() + "_file";
    }
}
