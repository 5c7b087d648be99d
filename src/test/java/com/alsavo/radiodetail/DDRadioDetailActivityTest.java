/*
 * Drives the radio detail screen end to end under Robolectric. A real AudioPlayService is created
 * and registered as the target of any bind from the app. The screen is then built from the intent
 * that DDController.goToRadioDetail starts. The first test checks layout, autoplay, the play/pause
 * toggle and unbinding on destroy. The second checks that the toggle still works after the screen
 * is stopped and restarted. Playback changes are awaited by polling the service's isPlaying, since
 * they are not taken as synchronous.
 */
package com.alsavo.radiodetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.alsavo.app.AppTestSupport;
import com.alsavo.audioplayer.AudioPlayService;
import com.alsavo.commons.control.DDController;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DDRadioDetailActivityTest {

    /**
     * The same string is registered with ShadowMediaPlayer and put in the intent extras. The two
     * must match exactly for the shadow player to find the media info when the service prepares
     * this source.
     */
    private static final String M3U8 = "http://127.0.0.1/live/radio1/playlist.m3u8";

    /** The radio's stream, and the player service that the screen binds. */
    private static AudioPlayService playerService() {
        // MediaInfo(600000, 0) gives the stream a duration of 600000 ms (ten minutes) and a
        // preparation delay of 0, so preparing succeeds at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(M3U8), new ShadowMediaPlayer.MediaInfo(600000, 0));
        Application app = RuntimeEnvironment.getApplication();
        AudioPlayService service = Robolectric.buildService(AudioPlayService.class).create().get();
        // Any bind to AudioPlayService from the app now returns this service's binder. The screen
        // therefore controls the same instance the test inspects through isPlaying and getTitle.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayService.class), service.onBind(new Intent()));
        return service;
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theRadioOpenedWithItsItemPlaysAndPauses() throws Exception {
        AudioPlayService service = playerService();
        Application app = RuntimeEnvironment.getApplication();

        HashMap<String, Object> extra = new HashMap<>();
        extra.put("contentId", "7");
        extra.put("title", "交通广播");
        extra.put("BRIEF", "全天直播");
        extra.put("m3u8", M3U8);
        // A bare host activity; goToRadioDetail only records the started intent on it, which the
        // shadow hands back on the next line.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DDController.goToRadioDetail(host, extra);
        Intent started = shadowOf(host).getNextStartedActivity();
        // Building the screen from the captured intent gives it exactly the extras goToRadioDetail
        // packed from the map.
        ActivityController<DDRadioDetailActivity> screen = Robolectric.buildActivity(DDRadioDetailActivity.class, started).setup();
        DDRadioDetailActivity activity = screen.get();

        assertEquals("交通广播", ((TextView) activity.findViewById(R.id.txt_audio_theme)).getText().toString());
        // the list's loading header closes once the radio is shown (frames drawn): its title heads the list
        android.view.View root = activity.getWindow().getDecorView();
        // Two rounds of one second of main-looper time plus a full draw into a bitmap let posted
        // work and layout passes run. This gives the list's loading header a chance to close
        // before positions are measured.
        for (int i = 0; i < 2; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Each array receives the window x and y of a view; only index 1, the y, is compared.
        int[] title = new int[2], list = new int[2];
        activity.findViewById(R.id.txt_audio_theme).getLocationInWindow(title);
        activity.findViewById(R.id.radio_list).getLocationInWindow(list);
        // The difference is the title's y minus the list's y. For example, a list at 200 and a
        // title at 201 give 1 and pass; a header still open above the title would make the gap far
        // larger.
        assertTrue(title[1] - list[1] <= 1); // only the list's divider lies above it
        // the play button sits in the theme-coloured control bar
        assertTrue(activity.findViewById(R.id.play_control).getHeight() >= activity.findViewById(R.id.play_pause).getHeight());
        // the seek bar writes its times below its thumb, not under it
        com.alsavo.audioplayer.widget.AudioPlayerSeekBar seek = activity.findViewById(R.id.seekBar);
        android.graphics.Paint time = new android.graphics.Paint();
        // The seek bar's time label size is 10sp, converted to pixels with the activity's display
        // metrics.
        time.setTextSize(android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 10, activity.getResources().getDisplayMetrics()));
        // ascent is negative, so getHeight() - descent + ascent is the bar height minus the text's
        // full height, the top of the time text. The thumb's bottom edge plus top padding must not
        // pass below it.
        assertTrue(seek.getPaddingTop() + seek.getThumb().getBounds().bottom <= seek.getHeight() - time.descent() + time.ascent());
        // Playback starts on its own after setup, so the test polls until the service reports
        // playing.
        AppTestSupport.await(service::isPlaying);
        assertEquals("交通广播", service.getTitle());

        // The first tap pauses and the second resumes; each waits for the service state instead of
        // asserting right after the tap.
        com.alsavo.manager.main.MgrTestSupport.tap(activity.findViewById(R.id.play_pause));
        AppTestSupport.await(() -> !service.isPlaying());
        com.alsavo.manager.main.MgrTestSupport.tap(activity.findViewById(R.id.play_pause));
        AppTestSupport.await(service::isPlaying);
        // leaving the screen quits the player
        screen.pause().stop().destroy();
        // No bound service connection is left once the screen is destroyed, which is how the test
        // sees the player let go.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    /** Back on the radio after leaving it a while (home), it still plays and its button pauses it. */
    @Test
    public void theRadioPlaysOnAndPausesAfterTheAppComesBack() throws Exception {
        // Registers the stream and the bindable service again, since this test builds its own
        // screen.
        AudioPlayService service = playerService();
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("contentId", "7");
        extra.put("title", "交通广播");
        extra.put("m3u8", M3U8);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DDController.goToRadioDetail(host, extra);
        ActivityController<DDRadioDetailActivity> screen = Robolectric.buildActivity(DDRadioDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        AppTestSupport.await(service::isPlaying);

        // pause, stop, restart and resume model leaving for the home screen and coming back. The
        // tap afterwards must still reach the same service and pause it.
        screen.pause().stop().restart().resume();
        com.alsavo.manager.main.MgrTestSupport.tap(screen.get().findViewById(R.id.play_pause));
        AppTestSupport.await(() -> !service.isPlaying());
    }
}
