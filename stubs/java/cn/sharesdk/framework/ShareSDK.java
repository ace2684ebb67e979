package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/** Plain stand-in for ShareSDK's entry point: one platform per name, as the SDK keeps them. */
public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        if (!platforms.containsKey(name)) {
            platforms.put(name, new Platform(name));
        }
        return platforms.get(name);
    }
}
