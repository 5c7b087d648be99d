package com.alsavo.audiodetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alsavo.audiodetail.widget.LyricView;
import com.alsavo.videoplayer.MediaPlayerService;
import com.alsavo.videoplayer.play.MediaPlayMgr;

import java.util.HashMap;
import java.util.concurrent.Callable;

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
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(180000, 0));
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MediaPlayerService.class), service.onBind(new Intent()));

        HashMap<String, Object> media = new HashMap<>();
        media.put("use_data_in_uri", "1");
        media.put("title", "夜曲");
        media.put("author", "歌手");
        media.put("url", url);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DDAudioDetailActivity.class).putExtra("MEDIA_DATA", media);
        DDAudioDetailActivity activity = Robolectric.buildActivity(DDAudioDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("夜曲", ((TextView) activity.findViewById(R.id.txt_music_name)).getText().toString());
        // the controls are laid out on screen: the album, then the seek bar, then the play button
        Rect album = new Rect(), seek = new Rect(), play = new Rect();
        assertTrue(activity.findViewById(R.id.album).getGlobalVisibleRect(album));
        assertTrue(activity.findViewById(R.id.seekBar).getGlobalVisibleRect(seek));
        assertTrue(activity.findViewById(R.id.play_pause).getGlobalVisibleRect(play));
        assertTrue(album.bottom <= seek.top && seek.bottom <= play.top);

        activity.findViewById(R.id.play_pause).performClick();
        assertTrue(waitFor(() -> MediaPlayMgr.getInstance().isPlaying()));

        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar);
        seekBar.setMax(180000);
        seekBar.setProgress(60000);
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
        assertEquals(1, lyric.getCurrentLine());
    }
}
