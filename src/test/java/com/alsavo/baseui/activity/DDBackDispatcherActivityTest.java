/*
 * Drives DDBackDispatcherActivity's back handling with two BackEventConsumer stubs that log their
 * calls into one list, and checks that the activity is top in DDUIApplication from setup until
 * destroy removes it.
 */
package com.alsavo.baseui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.utils.BackEventConsumer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DDBackDispatcherActivityTest {

    /** Back goes to the newest consumer first; only when none takes it does the screen close. */
    @Test
    public void backPressGoesToConsumersNewestFirst() {
        Object before = DDUIApplication.topActivity(); // screens other tests left open stay in the static list
        ActivityController<DDBackDispatcherActivity> controller =
                Robolectric.buildActivity(DDBackDispatcherActivity.class).setup();
        DDBackDispatcherActivity activity = controller.get();
        assertSame(activity, DDUIApplication.topActivity());

        final List<String> calls = new ArrayList<String>();
        // One-slot array so the anonymous consumer can read a flag the test flips later.
        final boolean[] playerTakesBack = {true};
        BackEventConsumer page = new BackEventConsumer() {
            @Override
            public boolean consumeBackEvent() {
                calls.add("page");
                return false;
            }
        };
        BackEventConsumer player = new BackEventConsumer() {
            @Override
            public boolean consumeBackEvent() {
                calls.add("player");
                return playerTakesBack[0];
            }
        };
        activity.addBackEventConsumer(page);
        activity.addBackEventConsumer(player);
        // Re-adding page must not move it to the top; if it did, page would be asked first and the
        // call lists below would change.
        activity.addBackEventConsumer(page); // a second add keeps its first place

        activity.onBackPressed();
        // player, added last, is asked first and takes the event, so page is never asked and the
        // activity stays open.
        assertEquals("[player]", calls.toString());
        assertFalse(activity.isFinishing());

        playerTakesBack[0] = false;
        activity.onBackPressed();
        // With player declining, page is asked next and declines too, so the screen finishes; page
        // shows up only once, so the duplicate add did not register it twice.
        assertEquals("[player, player, page]", calls.toString());
        assertTrue(activity.isFinishing());

        controller.destroy();
        // After destroy the activity is no longer top, and whatever was top before is back.
        assertSame(before, DDUIApplication.topActivity());
    }
}
