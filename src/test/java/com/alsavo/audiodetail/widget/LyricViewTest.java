/*
 * Robolectric tests of LyricView. The static parse method turns LRC text into a LyricInfo with
 * tags and time-sorted lines, and a laid-out view tracks the current line from the play time and
 * reports a tap as a seek once it is playable.
 */
package com.alsavo.audiodetail.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.alsavo.audiodetail.model.LyricInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LyricViewTest {

    /**
     * Tags for title, artist and a 500 ms offset, one line with two time stamps, and lines given
     * out of time order.
     */
    private static final String LRC = "[ti:晴天]\n[ar:歌手]\n[offset:500]\n"
            + "[00:10.50][01:10.00]副歌\n[00:00.00]前奏\n[00:05.2]第一句";

    @Test
    public void parsesTagsAndRepeatedTimesInTimeOrder() {
        LyricInfo info = LyricView.parse(LRC);
        assertEquals("晴天", info.song_title);
        assertEquals("歌手", info.song_artist);
        assertEquals(500, info.song_offset);
        assertEquals(4, info.song_lines.size());
        assertEquals("前奏", info.song_lines.get(0).content);
        // [00:05.2] has a one-digit fraction, read as tenths: 5 s + 200 ms = 5200.
        assertEquals(5200, info.song_lines.get(1).start);
        assertEquals(10500, info.song_lines.get(2).start);
        // The chorus line's second stamp, [01:10.00], is 60000 + 10000 = 70000 ms, so that text
        // appears twice.
        assertEquals(70000, info.song_lines.get(3).start);
    }

    @Test
    public void followsThePlayTimeAndATapSeeksToTheTappedLine() {
        LyricView view = new LyricView(RuntimeEnvironment.getApplication());
        view.setLyric(LRC);
        view.layout(0, 0, 400, 400);
        // the offset is added to the play time: 4.8 s + 0.5 s falls on the 5.2 s line
        view.setCurrentTimeMillis(4800);
        assertEquals(1, view.getCurrentLine());
        // 1000 + 500 = 1500 ms, which is before the 5200 ms line, so the first line is current.
        view.setCurrentTimeMillis(1000);
        assertEquals(0, view.getCurrentLine());

        final long[] seek = {-1};
        view.setOnPlayerClickListener(new LyricView.OnPlayerClickListener() {
            @Override
            public void onPlayerClicked(long progress, String content) {
                seek[0] = progress;
            }
        });
        tap(view, 200);
        // While playable is unset, the tap does not call the listener, so the marker stays at -1.
        assertEquals(-1, seek[0]);
        view.setPlayable(true);
        tap(view, 200);
        assertEquals(0, seek[0]);
    }

    /**
     * Sends DOWN then UP at the same time and point, which is a tap with no movement.
     */
    private static void tap(LyricView view, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, y, 0));
    }
}
