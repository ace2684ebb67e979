package cn.sharesdk.framework;

/** Plain stand-in for ShareSDK's entry point: every platform name gives a platform with no client. */
public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
