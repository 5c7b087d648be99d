/*
 * Robolectric tests of the audio screen and of an audio list item, run against a
 * MediaPlayerService built inside the test. Each test creates the service and registers its binder
 * with the shadow application, so a bindService call from app code for that component receives
 * this binder. Media reach DDAudioDetailActivity as a HashMap under the MEDIA_DATA extra. The
 * tests then click views, move the seek bar and poll MediaPlayMgr until the expected playback
 * state appears, or they read the intent the list item starts.
 */
package com.alsavo.audiodetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alsavo.audiodetail.widget.LyricView;
import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.baseui.parse.base.DDPageCmpsParser;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.factory.DDConfigFactory;
import com.alsavo.commons.v3.properties.DDViewPropertiesContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.dduri.DDUriController;
import com.alsavo.view.DDViewCmp;
import com.alsavo.videoplayer.MediaPlayerService;
import com.alsavo.videoplayer.play.MediaPlayMgr;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DDAudioDetailActivityTest {

    /**
     * Polls up to 200 times. Each pass runs the main looper's pending work, checks the condition,
     * then sleeps 25 ms. After about 5 seconds it gives up and returns false, so the calling
     * assertTrue fails instead of hanging.
     */
    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    /** Each test runs in a new application, as a new process would: no player manager of an earlier test stays bound. */
    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(MediaPlayMgr.class, "x", null);
    }

    @Test
    public void playPauseAndSeekFromTheAudioScreen() throws Exception {
        String url = "http://127.0.0.1/audio/song.mp3";
        // Registers the URL with the shadow player as media lasting 180000 ms (3 minutes) with a 0
        // ms preparation delay, so the player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(180000, 0));
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MediaPlayerService.class), service.onBind(new Intent()));

        HashMap<String, Object> media = new HashMap<>();
        media.put("use_data_in_uri", "1");
        media.put("title", "夜曲");
        media.put("author", "歌手");
        media.put("url", url);
        // HashMap is Serializable, which lets the whole map travel as a single intent extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DDAudioDetailActivity.class).putExtra("MEDIA_DATA", media);
        DDAudioDetailActivity activity = Robolectric.buildActivity(DDAudioDetailActivity.class, intent).setup().get();
        // Runs the work the activity posted to the main looper during setup, before its views are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("夜曲", ((TextView) activity.findViewById(R.id.txt_music_name)).getText().toString());
        // the controls are laid out on screen: the album, then the seek bar, then the play button
        Rect album = new Rect(), seek = new Rect(), play = new Rect();
        assertTrue(activity.findViewById(R.id.album).getGlobalVisibleRect(album));
        assertTrue(activity.findViewById(R.id.seekBar).getGlobalVisibleRect(seek));
        assertTrue(activity.findViewById(R.id.play_pause).getGlobalVisibleRect(play));
        // Checks vertical order without overlap: each view's bottom edge is at or above the top
        // edge of the next view.
        assertTrue(album.bottom <= seek.top && seek.bottom <= play.top);

        // The first click starts playback, and the same button's second click below pauses it.
        activity.findViewById(R.id.play_pause).performClick();
        assertTrue(waitFor(() -> MediaPlayMgr.getInstance().isPlaying()));

        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar);
        seekBar.setMax(180000);
        seekBar.setProgress(60000);
        // setProgress alone does not simulate a finished drag, so the test calls the registered
        // listener's onStopTrackingTouch directly. 60000 out of 180000 is one third of the track.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertTrue(waitFor(() -> MediaPlayMgr.getInstance().getCurrentPosition() >= 60000));

        activity.findViewById(R.id.play_pause).performClick();
        assertTrue(waitFor(() -> !MediaPlayMgr.getInstance().isPlaying()));
    }

    /** The media's lyric shows on the audio screen at a tap on the album, and its current line follows the seek bar. */
    @Test
    public void theLyricFollowsThePlayTime() throws Exception {
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MediaPlayerService.class), service.onBind(new Intent()));
        HashMap<String, Object> media = new HashMap<>();
        media.put("use_data_in_uri", "1");
        media.put("title", "晴天");
        media.put("url", "http://127.0.0.1/audio/lrc.mp3");
        // Two timed lines, at 0 ms and 5000 ms. The tap below must show them, and the seek bar
        // must pick the current one.
        media.put("lyric", "[00:00.00]前奏\n[00:05.00]第一句");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DDAudioDetailActivity.class).putExtra("MEDIA_DATA", media);
        DDAudioDetailActivity activity = Robolectric.buildActivity(DDAudioDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        LyricView lyric = (LyricView) activity.findViewById(R.id.lyricview);
        // a tap on the album shows the lyric
        activity.findViewById(R.id.album).performClick();
        assertEquals(android.view.View.VISIBLE, lyric.getVisibility());
        assertEquals(2, lyric.getLyricInfo().song_lines.size());
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar);
        seekBar.setMax(180000);
        seekBar.setProgress(6000);
        // 6000 ms is past the 5000 ms start of the second line, so index 1 is current. Only
        // setProgress is called here, with no stop-tracking event.
        assertEquals(1, lyric.getCurrentLine());
    }

    /** An audio list item with no picture opens its own audio screen at a tap. */
    @Test
    public void anAudioItemWithoutPictureOpensItsAudio() throws Exception {
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MediaPlayerService.class), service.onBind(new Intent()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDViewPropertiesContext.init(activity);
        DDUriController.init(activity);
        // A page config whose list section uses the audio view. getStyleConfig picks that section,
        // and the parser built from it renders audio items.
        Map<String, Object> page = DDJsonUtils.parseBean("{\"list\":{\"view\":\"audio\"}}", Map.class);
        DDViewContext context = new DDViewContext(activity);
        DDBaseParser parser = new DDPageCmpsParser(context, new DDViewConfigList())
                .getViewParse(new DDConfigFactory().getStyleConfig("list", page));
        // One item with no picture field. Its stream address is under m3u8, not url.
        parser.parseData(new JSONArray("[{\"id\":\"7\",\"title\":\"夜曲\",\"author\":\"歌手\",\"m3u8\":\"http://127.0.0.1/audio/song.mp3\"}]"), true);
        Object data = ((List<?>) parser.getCmpRealAllData()).get(0);
        // _getItemView creates the item view for position 0, and setData binds the item to it. The
        // view then becomes the activity's content so the tap can reach it.
        DDViewCmp item = (DDViewCmp) parser._getItemView(context, null, 0, data);
        item.setData(0, data);
        activity.setContentView(item.getView());
        shadowOf(Looper.getMainLooper()).idle();

        com.alsavo.manager.main.MgrTestSupport.clearTapGuard();
        com.alsavo.manager.main.MgrTestSupport.tap(item.getView().findViewById(R.id.song_parent));
        // Robolectric records the started activity instead of launching it, and
        // getNextStartedActivity returns that intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The item's m3u8 address arrives as the url entry of the MEDIA_DATA map.
        assertEquals("http://127.0.0.1/audio/song.mp3", ((Map<?, ?>) started.getSerializableExtra("MEDIA_DATA")).get("url"));
    }
}
