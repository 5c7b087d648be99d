/*
 * Exercises MediaPlayerService through its AIDL binder the way a client would: onBind returns the
 * stub, Stub.asInterface wraps it, and each call goes through IMediaAidlInterface.
 * ShadowMediaPlayer gets media info for each url so setMediaBean can prepare. One test records the
 * action codes sent to a RemotePlayCallback for new media, start, pause and stop. The other test
 * sends the notification's pause and play broadcasts and checks that isPlaying follows them.
 */
package com.alsavo.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerServiceTest {

    @Test
    public void playsTheGivenMediaAndTellsTheCallbacksEachAction() throws Exception {
        String uri = "http://127.0.0.1/radio/live.m3u8";
        // MediaInfo(600000, 0) gives a 600000 ms duration with no preparation delay, so one idle
        // of the main looper completes preparation and getDuration returns 600000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(600000, 0));
        // create() runs the service's onCreate before it is bound, as the system would.
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class).create().get();
        IBinder binder = service.onBind(new Intent());
        IMediaAidlInterface player = IMediaAidlInterface.Stub.asInterface(binder);
        final List<Integer> actions = new ArrayList<>();
        // The callback is registered before setMediaBean, so the first code, the one for the new
        // media, is recorded too.
        player.addRemotePlayCallback(new RemotePlayCallback.Stub() {
            @Override
            public void onPlayActionChanged(int playAction) {
                actions.add(playAction);
            }
        });

        player.setMediaBean(new MediaBean.Builder().id("1").title("直播").mediaUri(uri).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("直播", player.getMediaBean().title);
        assertEquals(600000, player.getDuration());

        // isPlaying is checked right after each playAction with no looper idle between, so these
        // actions take effect before the call returns.
        player.playAction(1, 0);
        assertTrue(player.isPlaying());
        player.playAction(2, 0);
        assertFalse(player.isPlaying());
        player.playAction(3, 0);
        // Once stopped, the service holds no media bean.
        assertEquals(null, player.getMediaBean());
        // 10 new media, 1 start, 2 pause, 3 stop
        assertEquals(java.util.Arrays.asList(10, 1, 2, 3), actions);
        // onUnbind ends the binding the test opened with onBind.
        service.onUnbind(new Intent());
    }

    /** Once playing, the notification's pause and play buttons (broadcasts) pause and resume the service. */
    @Test
    public void theNotificationButtonsPauseAndResume() throws Exception {
        String uri = "http://127.0.0.1/audio/n.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(180000, 0));
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class).create().get();
        IMediaAidlInterface player = IMediaAidlInterface.Stub.asInterface(service.onBind(new Intent()));
        player.setMediaBean(new MediaBean.Builder().id("n").title("夜曲").mediaUri(uri).build());
        player.playAction(1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());

        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The broadcast is limited to the app's package with setPackage; it is delivered on the
        // main looper, so the looper is idled before isPlaying is checked.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MediaNotificationManager.ACTION_PAUSE).setPackage(pkg));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MediaNotificationManager.ACTION_PLAY).setPackage(pkg));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        service.onUnbind(new Intent());
    }
}
