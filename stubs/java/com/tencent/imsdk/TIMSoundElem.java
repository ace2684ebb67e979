package com.tencent.imsdk;

/**
 * Stand-in for Tencent IM's TIMSoundElem: a recorded voice file and its length in seconds.
 */
public class TIMSoundElem extends TIMElem {
    private String path;
    private long duration;
    private String uuid = "";

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getUuid() {
        return uuid;
    }

    /** Saves the voice file to path. */
    public void getSoundToFile(String path, TIMCallBack cb) {
        download(this.path, path, cb);
    }

    @Override
    String localFile() {
        return path;
    }

    @Override
    void onSend(TIMMessage msg) {
        uuid = msg.getMsgId() + "_sound";
    }
}
