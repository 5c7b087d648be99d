/*
 * Plain unit tests, with no Android runtime, for how PlayOrderMgr picks the next and previous
 * media under list loop, single loop and random modes, and after its source list is replaced.
 * Media are compared with assertSame, so the manager must return the very objects held in its
 * list.
 */
package com.alsavo.videoplayer.play.order;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.alsavo.videoplayer.MediaBean;

import java.util.Arrays;

import org.junit.Test;

public class PlayOrderMgrTest {

    /**
     * Builds a media with the given id and a uri derived from it; nothing here plays it.
     */
    private static MediaBean media(String id) {
        return new MediaBean.Builder().id(id).mediaUri("http://127.0.0.1/" + id).build();
    }

    @Test
    public void listLoopWrapsSingleLoopRepeatsOnlyWhenAMediaEnds() {
        MediaBean a = media("a"), b = media("b"), c = media("c");
        PlayOrderMgr mgr = new PlayOrderMgr();
        mgr.changePlayOrder(PlayOrderMgr.MODE_LIST_LOOP);
        mgr.setSourceList(Arrays.asList(a, b, c));
        mgr.setCurrentSource(c);
        // From the last of three, next wraps to the first, and previous from there wraps back to
        // the last.
        assertSame(a, mgr.nextSong(false));
        assertSame(c, mgr.prevSong());

        mgr.changePlayOrder(PlayOrderMgr.MODE_SINGLE_LOOP);
        mgr.setCurrentSource(b);
        // In single loop, nextSong(true) repeats the current media b, while nextSong(false) still
        // moves on to the following one, here c.
        assertSame(b, mgr.nextSong(true));
        assertSame(c, mgr.nextSong(false));
    }

    @Test
    public void randomOrderNeverPicksTheCurrentMediaAgain() {
        MediaBean a = media("a"), b = media("b");
        PlayOrderMgr mgr = new PlayOrderMgr();
        mgr.changePlayOrder(PlayOrderMgr.MODE_LIST_RANDOM);
        mgr.setSourceList(Arrays.asList(a, b));
        mgr.setCurrentSource(a);
        MediaBean current = a;
        // With two media and the current one excluded, every random pick must be the other, so the
        // ten draws alternate between a and b.
        for (int i = 0; i < 10; i++) {
            MediaBean next = mgr.nextSong(true);
            assertNotSame(current, next);
            current = next;
        }
    }

    /** A shorter list put in place of a longer one while its last media plays: the previous media comes from the new list. */
    @Test
    public void aShorterListTakesThePlaceOfALongerOne() {
        MediaBean a = media("a"), b = media("b"), c = media("c");
        PlayOrderMgr mgr = new PlayOrderMgr();
        mgr.changePlayOrder(PlayOrderMgr.MODE_LIST_LOOP);
        mgr.setSourceList(Arrays.asList(a, b, c));
        mgr.setCurrentSource(c);
        // The current media c is not in the new one-element list, yet prevSong must return a from
        // that list rather than anything from the old one.
        mgr.setSourceList(Arrays.asList(a));
        assertSame(a, mgr.prevSong());
    }
}
