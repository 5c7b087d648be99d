/*
 * Keeps one flag in a private SharedPreferences file through a lazily created, process-wide
 * instance. The flag reads true until saveFirstExpandEnable writes false, and it stays false after
 * that.
 */
package com.alsavo.videoplayer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's saved flags: whether the first-time full-screen guide was shown.
 */
public class VideoPreferences {

    private static final String NAME = "dd_video_preferences";
    private static final String KEY_FIRST_EXPAND = "first_expand_video";
    private static VideoPreferences sInstance;
    private final SharedPreferences mPreferences;

    private VideoPreferences(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two first callers cannot build two instances. The instance keeps the
     * application context rather than the caller's context.
     */
    public static synchronized VideoPreferences getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VideoPreferences(context);
        }
        return sInstance;
    }

    public boolean isFirstExpandVideo() {
        return mPreferences.getBoolean(KEY_FIRST_EXPAND, true);
    }

    public void saveFirstExpandEnable() {
        // apply writes to disk in the background, but the in-memory value changes at once, so the
        // next isFirstExpandVideo already reads false.
        mPreferences.edit().putBoolean(KEY_FIRST_EXPAND, false).apply();
    }
}
