/*
 * One static player serves the whole app. play releases any earlier player, then creates a new one
 * and prepares it asynchronously. The player starts itself once it is prepared. The completion
 * listener is static and persists across plays. It is called both at the end of playback and when
 * setting up the source fails.
 */
package com.alsavo.recorder.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * One shared player for recorded voices: play a url, pause or go on, stop.
 */
public class DDMediaPlayerUtils {

    private static MediaPlayer sPlayer;
    private static MediaPlayer.OnCompletionListener sCompletionListener;

    public static void play(Context context, String url) {
        // Stopping first releases any earlier player, so only one voice plays at a time.
        stop();
        sPlayer = new MediaPlayer();
        sPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (sCompletionListener != null) {
                    sCompletionListener.onCompletion(mp);
                }
            }
        });
        // prepareAsync returns before the player is ready, so playback can only begin in this
        // callback.
        sPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            sPlayer.setDataSource(context, Uri.parse(url));
            sPlayer.prepareAsync();
        } catch (Exception e) {
            // The reference is kept because stop() nulls sPlayer. The listener therefore receives
            // a player that is already released.
            MediaPlayer failed = sPlayer;
            stop();
            if (sCompletionListener != null) {
                sCompletionListener.onCompletion(failed);
            }
        }
    }

    public static void pauseOrPlay() {
        if (sPlayer == null) {
            return;
        }
        if (sPlayer.isPlaying()) {
            sPlayer.pause();
        } else {
            sPlayer.start();
        }
    }

    public static boolean isPlaying() {
        return sPlayer != null && sPlayer.isPlaying();
    }

    /**
     * Releasing the player and nulling the field makes pauseOrPlay and isPlaying into no-ops until
     * the next play.
     */
    public static void stop() {
        if (sPlayer != null) {
            sPlayer.release();
            sPlayer = null;
        }
    }

    /**
     * The listener is stored statically, so it outlives any single play call until it is replaced.
     */
    public static void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        sCompletionListener = listener;
    }
}
