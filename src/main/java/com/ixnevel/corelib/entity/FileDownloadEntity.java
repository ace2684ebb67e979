/*
 * Describes one file to download and derives its local path from the URL.
 */
package com.ixnevel.corelib.entity;

import android.content.Context;

/**
 * 一个下载文件：来源地址、保存路径（保存目录加地址的最后一段）和调用方的标签
 */
public class FileDownloadEntity {
    public String fileTag;
    public String fileUrl;
    public String filePath;

    /**
     * The path is dir plus the URL's last "/"-separated segment, for example url ".../a/b.mp3"
     * with dir "/x" gives "/x/b.mp3"; any query string stays in the name.
     */
    public void setFileDownloadInfo(Context context, String tag, String url, String dir) {
        this.fileTag = tag;
        this.fileUrl = url;
        String[] parts = url.split("/");
        this.filePath = dir + "/" + parts[parts.length - 1];
    }

    @Override
    public String toString() {
        return "FileDownloadEntity{" + fileTag + ", " + fileUrl + " -> " + filePath + "}";
    }
}
