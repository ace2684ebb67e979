package com.tencent.mm.sdk.modelmsg;

/** Plain stand-in for the old WeChat SDK's web page object. */
public class WXWebpageObject {

    public String webpageUrl;
}
