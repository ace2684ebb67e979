package com.tencent.mm.sdk.modelmsg;

/** Plain stand-in for the old WeChat SDK's media message: it only holds what it is given. */
public class WXMediaMessage {

    public WXWebpageObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
