package com.alsavo.widget.richeditor.utils;

import android.util.Log;

/**
 * The rich editor's log, under one tag.
 */
public class AppLog {
    private static final String TAG = "RichEditor";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
