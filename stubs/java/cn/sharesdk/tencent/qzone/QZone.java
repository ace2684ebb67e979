package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/** Plain stand-in for ShareSDK's QZone platform (no client here; see Platform). */
public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }
}
