/*
 * Robolectric tests of AudioPlayService and AudioPlayController against the shadow media player,
 * which is first given each test URI's duration. The service is driven directly, through its
 * command intent, and through a bound controller. The main looper is idled after each play or seek
 * so that posted player work finishes before the assertions. Several tests reach the controller
 * returned by getInstance, so each test that uses it releases it at the end.
 */
package com.alsavo.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;

import com.alsavo.audioplayer.model.BaseAudioModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayServiceTest {

    private static final String URI = "http://127.0.0.1/audio/1.mp3";

    @Test
    public void playPauseSeekAndTheNotificationPause() {
        // The shadow player reports 180000 ms for the URI and prepares it with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URI), new ShadowMediaPlayer.MediaInfo(180000, 0));
        ServiceController<AudioPlayService> controller = Robolectric.buildService(AudioPlayService.class).create();
        AudioPlayService service = controller.get();
        BaseAudioModel model = new BaseAudioModel();
        model.setTitle("第一首");
        model.setAudioUri(URI);

        service.play(model);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isPlaying());
        assertEquals("第一首", service.getTitle());

        service.seekTo(60000);
        shadowOf(Looper.getMainLooper()).idle();
        // The check uses >= because the position may already have moved past the 60000 ms seek
        // target.
        assertTrue(service.getPosition() >= 60000);

        // the notification's pause button sends CMD_PAUSE to the service
        Intent pause = new Intent(AudioPlayService.ACTION_CMD).putExtra(AudioPlayService.CMD_NAME, AudioPlayService.CMD_PAUSE);
        // Delivers the intent straight to onStartCommand, the route the notification's button
        // takes, with start id 1.
        service.onStartCommand(pause, 0, 1);
        assertFalse(service.isPlaying());
        assertTrue(service.hasPlayRecord());

        service.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isPlaying());
        controller.destroy();
    }

    /** With two audios as its data source, the controller reports the second as playing once it plays it. */
    @Test
    public void theControllerReportsTheAudioItPlays() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URI), new ShadowMediaPlayer.MediaInfo(90000, 0));
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        AudioPlayService service = Robolectric.buildService(AudioPlayService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, AudioPlayService.class), service.onBind(new Intent()));
        AudioPlayController player = AudioPlayController.getInstance();
        player.connect(app);
        shadowOf(Looper.getMainLooper()).idle();
        BaseAudioModel first = new BaseAudioModel(), second = new BaseAudioModel();
        first.setAudioUri(URI);
        second.setAudioUri(URI);
        // Both models share one URI, so only the identity check in assertSame shows that index 1
        // was played.
        player.setDataSource(java.util.Arrays.asList(first, second));
        player.play(1);
        shadowOf(Looper.getMainLooper()).idle();
        org.junit.Assert.assertSame(second, player.getCurrentPlayingAudio());
        player.quitPlayer();
    }

    @Test
    public void theControllerHearsTheStatesAndTheDuration() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URI), new ShadowMediaPlayer.MediaInfo(90000, 0));
        final int[] duration = new int[1];
        final int[] state = {-1};
        // The callback is registered before the service exists and connect is never called, yet
        // the service's play still reaches it.
        AudioPlayController.getInstance().registerCallback(new AudioPlayController.Callback() {
            @Override
            public void onPlayStateChanged(PlaybackStateCompat s) {
                if (s != null) {
                    state[0] = s.getState();
                }
            }

            @Override
            public void onGetDuration(int d) {
                duration[0] = d;
            }
        });
        AudioPlayService service = Robolectric.buildService(AudioPlayService.class).create().get();
        BaseAudioModel model = new BaseAudioModel();
        model.setAudioUri(URI);
        service.play(model);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(90000, duration[0]);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state[0]);
        // There is no looper idle here: the paused state reaches the callback during the pause
        // call itself.
        service.pause();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state[0]);
        // Removes the callback from the controller that other tests also reach, so later tests do
        // not write into this test's arrays.
        AudioPlayController.getInstance().unregisterCallback();
    }
}
