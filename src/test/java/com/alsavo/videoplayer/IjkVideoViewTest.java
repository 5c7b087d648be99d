/*
 * Drives IjkVideoView over Robolectric's ShadowMediaPlayer, which has media info registered for
 * the url so preparation can complete. It checks that a seek and a start issued before preparation
 * take effect once the player is ready. It also checks that pause and stopPlayback act afterwards.
 */
package com.alsavo.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class IjkVideoViewTest {

    @Test
    public void aStartOrSeekBeforeThePlayerIsReadyHappensOnceItIs() {
        String url = "http://127.0.0.1/video/1.mp4";
        // MediaInfo(120000, 50) gives a 120000 ms duration and a 50 ms preparation delay, which is
        // why idling the main looper for 100 ms below is enough to finish preparing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(120000, 50));
        IjkVideoView view = new IjkVideoView(RuntimeEnvironment.getApplication());
        view.setVideoPath(url);
        view.seekTo(30000);
        view.start();
        assertFalse(view.isPlaying());
        // Duration reads -1 while the player is still preparing.
        assertEquals(-1, view.getDuration());

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(view.isPlaying());
        assertEquals(120000, view.getDuration());
        // The position is at least 30000 because the seek requested before preparation was
        // applied.
        assertTrue(view.getCurrentPosition() >= 30000);

        view.pause();
        assertFalse(view.isPlaying());
        view.stopPlayback();
        // After stopPlayback, the view no longer holds a player.
        assertEquals(null, view.getMediaPlayer());
    }
}
