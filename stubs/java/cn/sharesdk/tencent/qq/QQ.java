package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

/** Plain stand-in for ShareSDK's QQ platform (no client here; see Platform). */
public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
