/*
 * Stand-in for ShareSDK (cn.sharesdk, not served): keeps each platform's registered settings and hands out
 * the stand-in platforms by name (null for a name it does not know).
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, HashMap<String, Object>> DEV_INFO = new HashMap<>();
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();
    private static final String[] NAMES = {"Wechat", "WechatMoments", "WechatFavorite", "QQ", "QZone", "SinaWeibo",
            "GooglePlus", "Facebook", "Email", "ShortMessage"};

    public static void setPlatformDevInfo(String name, HashMap<String, Object> info) {
        DEV_INFO.put(name, new HashMap<>(info));
    }

    public static HashMap<String, Object> getPlatformDevInfo(String name) {
        return DEV_INFO.get(name);
    }

    public static synchronized Platform getPlatform(String name) {
        Platform p = PLATFORMS.get(name);
        if (p == null && java.util.Arrays.asList(NAMES).contains(name)) {
            p = new Platform(name);
            PLATFORMS.put(name, p);
        }
        return p;
    }

    public static int getSDKVersionCode() {
        return 1;
    }
}
