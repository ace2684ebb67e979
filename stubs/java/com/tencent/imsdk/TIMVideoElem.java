package com.tencent.imsdk;

/**
 * Stand-in for Tencent IM's TIMVideoElem: a video file, its cover picture and its length in
 * seconds.
 */
public class TIMVideoElem extends TIMElem {
    private String videoPath;
    private String snapshotPath;
    private long duration;

    @Override
    public TIMElemType getType() {
        return TIMElemType.Video;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public void setSnapshotPath(String snapshotPath) {
        this.snapshotPath = snapshotPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** Saves the video file to path. */
    public void getVideoToFile(String path, TIMCallBack cb) {
        download(videoPath, path, cb);
    }

    @Override
    String localFile() {
        return videoPath;
    }
}
