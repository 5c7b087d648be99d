/*
 * Tracks open activities in a static list in the order addActivity was called, so the last element
 * is the top of the stack. Activities register and unregister through addActivity and
 * removeActivity. The finish helpers only call finish() and never edit the list, so it shrinks
 * only when removeActivity runs. clearActivity and the sweep in finishToActivity leave
 * DDBaseMainActivity instances running. exitApp ends a statistics session, clears cached refresh
 * pictures, finishes the tracked activities, then ends the process.
 */
package com.alsavo.baseui.context;

import android.app.Activity;
import android.content.Context;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDSystemUtils;
import com.alsavo.baseui.base.DDBaseMainActivity;
import com.alsavo.baseui.utils.DDPullRefreshPicsUtils;
import com.alsavo.commons.v3.utils.DDStatisticsUtils;

import java.util.ArrayList;
import java.util.List;

public class DDUIApplication extends DDApplication {
    /**
     * Oldest first; matching elsewhere uses exact class equality, so subclasses of a requested
     * class never match.
     */
    private static List<Activity> activites = new ArrayList<Activity>();

    public static Context getUIApp() {
        return getApp();
    }

    public static void exitApp(Activity activity) {
        DDStatisticsUtils.end(activity, "app.close",
                DDSystemUtils.getDeviceId(activity));
        DDPullRefreshPicsUtils.clearCache();
        clearActivity();

        activity.finish();

        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static Activity topActivity() {
        // Returns null when no activity is registered.
        return activites.size() > 0 ? activites.get(activites.size() - 1) : null;
    }

    /**
     * Does nothing and returns false unless cls is in the list. Otherwise it walks from the oldest
     * entry, finishing each non-main activity until the first match, which is finished only when
     * includeSelf is set; later entries stay. Example: [Main, A, B, C] with cls B finishes A and B
     * and keeps Main and C.
     */
    public static boolean finishToActivity(Class cls, boolean includeSelf) {
        boolean isExist = false;
        for (int i = 0, size = activites.size(); i < size; i++) {
            Activity activity = activites.get(i);
            if (activity.getClass().equals(cls)) {
                isExist = true;
                break;
            }
        }
        if (isExist) {
            for (int i = 0, size = activites.size(); i < size; i++) {
                Activity activity = activites.get(i);
                if (activity.getClass().equals(cls)) {
                    if (includeSelf) {
                        activity.finish();
                    }
                    break;
                } else {
                    if (!(activity instanceof DDBaseMainActivity)) {
                        activity.finish();
                    }
                }
            }
        }
        return isExist;
    }

    public static boolean finishToActivity(Class cls) {
        return finishToActivity(cls, true);
    }

    /**
     * Finishes only the oldest instance of exactly this class.
     */
    public static boolean finishActivity(Class cls) {
        for (int i = 0, size = activites.size(); i < size; i++) {
            Activity activity = activites.get(i);
            if (activity.getClass().equals(cls)) {
                activity.finish();
                return true;
            }
        }
        return false;
    }

    public static void clearActivity() {
        // Main activities are kept so the app still has a base screen.
        for (int i = 0, size = activites.size(); i < size; i++) {
            Activity activity = activites.get(i);
            if (!(activity instanceof DDBaseMainActivity)) {
                activity.finish();
            }
        }
    }

    public static void addActivity(Activity activity) {
        activites.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activites.remove(activity);
    }

    public static void logActivity() {
        // Prints the list through its toString, one entry per activity.
        MLog.log("acts:" + activites);
    }
}
