/*
 * Opens a whole list page through its URI against the test backend and checks its filter tabs and
 * the list shown under each tab. openUri only records the started intent on the caller, so the
 * test builds the activity class that the intent names. Each wait is a polled condition that
 * starts with later(), which advances the main looper 50 ms per poll, so delayed loads and scrolls
 * can finish. find and findText walk the view tree depth first, and findText counts only text that
 * is actually on screen. save draws the window into PNG files under target/.
 */
package com.alsavo.view.page.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.tab.DDPagerTabStrip;
import com.alsavo.dduri.DDUriController;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DDViewCmpFilterNodeTest {

    /**
     * The preview's page 502 holds a filter node over a list: its tabs are the options of the filter component's
     * first filter item, and the second tab's list holds only the contents that meet that option's condition.
     */
    @Test
    public void theFilterNodeShowsTheServedOptionsAndEachTabListsItsContents() throws Exception {
        BaseuiTestSupport.startBackend();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DDUriController.openUri(caller, "alsavo://list_container?module_id=502");
        Intent open = shadowOf(caller).getNextStartedActivity();
        // Building from the intent's component name and passing the intent keeps the module_id
        // extra and lets the router choose the page class.
        Activity page = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
        View root = page.getWindow().getDecorView();
        // a list with pull refresh starts its first load half a second after it is made
        BaseuiTestSupport.waitFor(() -> later() && findText(root, "含2") != null && findText(root, "第1条内容") != null);
        // Both the first tab's text and the first content must be visible before the tabs are
        // counted.
        assertEquals(2, find(root, DDPagerTabStrip.class).getTabCount());
        save(root, "target/filter-node-page.png");

        // Index 1 is the second tab, which shows the second option of the filter.
        find(root, DDPagerTabStrip.class).getTabAt(1).performClick();
        // the pager scrolls to the tab's page as frames are drawn
        BaseuiTestSupport.waitFor(() -> later() && scrolled(root) && findText(root, "第2条内容") != null && findText(root, "第1条内容") == null);
        // The third content does not meet the second tab's condition, so it must not be on screen.
        assertNull(findText(root, "第3条内容"));
        save(root, "target/filter-node-tab2.png");
    }

    /**
     * computeScroll moves the pager one step along its running scroll. It always returns true, so
     * it can sit inside an && chain without deciding the result.
     */
    private static boolean scrolled(View root) {
        find(root, ViewPager.class).computeScroll();
        return true;
    }

    /**
     * Runs every main looper task due within the next 50 ms of simulated time. It returns true
     * only so it can lead a polled condition.
     */
    private static boolean later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return true;
    }

    /**
     * The bitmap takes the root's current width and height, so the root must already be laid out.
     * Bitmap.createBitmap throws on a width or height of 0. PNG is lossless, so the quality
     * argument of 100 has no effect.
     */
    private static void save(View root, String path) throws Exception {
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(path)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Returns v itself when it is of the type, else the first match in child order, or null when
     * none is found.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /**
     * A TextView counts only if it is shown and getGlobalVisibleRect finds part of it on screen.
     * Text on a pager page that is scrolled out of view is therefore treated as absent, which the
     * second wait depends on.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())
                && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = findText(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }
}
