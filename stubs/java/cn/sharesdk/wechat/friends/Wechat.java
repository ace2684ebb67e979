package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/** Plain stand-in for ShareSDK's Wechat platform (no client here; see Platform). */
public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
