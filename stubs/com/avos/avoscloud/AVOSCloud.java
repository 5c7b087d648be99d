/*
 * Stand-in for LeanCloud's AVOSCloud (com.avos.avoscloud, not served): keeps the app id and key
 * that PushManager hands in; no cloud is reached.
 */
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    static String appId;
    static String appKey;
    static boolean lastModifyEnabled;
    static boolean debugLogEnabled;

    public static void initialize(Context context, String id, String key) {
        appId = id;
        appKey = key;
    }

    public static void setLastModifyEnabled(boolean enabled) {
        lastModifyEnabled = enabled;
    }

    public static void setDebugLogEnabled(boolean enabled) {
        debugLogEnabled = enabled;
    }
}
