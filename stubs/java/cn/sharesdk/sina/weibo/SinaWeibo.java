package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/** Plain stand-in for ShareSDK's SinaWeibo platform (no client here; see Platform). */
public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }
}
