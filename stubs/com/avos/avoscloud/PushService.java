/*
 * Stand-in for LeanCloud's PushService (com.avos.avoscloud, not served): records the subscribed
 * channels and the activity a push opens; no push arrives from a cloud.
 */
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushService {
    static Class<? extends Activity> defaultCallback;
    static final Map<String, Class<? extends Activity>> callbacks = new HashMap<>();

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
        defaultCallback = cls;
    }

    public static synchronized void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        callbacks.put(channel, cls);
        AVInstallation.getCurrentInstallation().channels.add(channel);
    }

    public static synchronized void unsubscribe(Context context, String channel) {
        callbacks.remove(channel);
        AVInstallation.getCurrentInstallation().channels.remove(channel);
    }
}
