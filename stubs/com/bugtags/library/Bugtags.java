/*
 * Stand-in for the Bugtags SDK's Bugtags (com.bugtags.library, not served): keeps the user data
 * and options it is started with; reports nothing. start attaches the floating button's
 * controller (FabController) to the app, onResume tells it the activity in front.
 */
package com.bugtags.library;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;

import com.bugtags.library.biz.ScreenshotUtils;
import com.bugtags.library.fab.FabController;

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
        ScreenshotUtils.dir = app.getCacheDir();
        FabController.getInstance().attachApplication(app);
    }

    public static void onResume(Activity activity) {
        FabController.getInstance().setActivity(activity);
    }

    public static void onPause(Activity activity) {
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }
}
