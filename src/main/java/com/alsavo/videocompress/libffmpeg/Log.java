/*
 * Sends the FFmpeg package's errors to Android's error log under one tag.
 */
package com.alsavo.videocompress.libffmpeg;

class Log {
    private static final String TAG = "FFmpeg";

    static void e(String message, Throwable throwable) {
        android.util.Log.e(TAG, message, throwable);
    }
}
