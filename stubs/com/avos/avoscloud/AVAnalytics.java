/*
 * Stand-in for LeanCloud's AVAnalytics (com.avos.avoscloud, not served): analytics calls are
 * accepted and dropped.
 */
package com.avos.avoscloud;

import android.content.Context;

public class AVAnalytics {
    public static void enableCrashReport(Context context, boolean enable) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onEvent(Context context, String event) {
    }
}
