/*
 * Stand-in for the Bugtags SDK's Bugtags (com.bugtags.library, not served): keeps the user data
 * and options it is started with; reports nothing.
 */
package com.bugtags.library;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

public class Bugtags {
    static final Map<String, String> userData = new HashMap<>();
    static BugtagsOptions options;

    public static void setUserData(String key, String value) {
        userData.put(key, value);
    }

    public static void start(String appKey, Application app, int invocationEvent, BugtagsOptions opts) {
        options = opts;
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }
}
