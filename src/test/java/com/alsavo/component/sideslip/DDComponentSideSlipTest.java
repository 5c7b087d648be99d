/*
 * Runs the app's page flow end to end on Robolectric with native graphics. The test starts a
 * backend helper, opens a URI for page module 501, and builds that page's activity from the intent
 * that was started. It waits until the side-slip list's first item is shown and checks that the
 * list and navigator3 both lay out horizontally with real sizes. It saves a PNG of the page before
 * and after one second of looper time, then taps the first item and checks the detail URI. Helpers
 * search the view tree for shown text and for the navigator3 list.
 */
package com.alsavo.component.sideslip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.dduri.DDUriController;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DDComponentSideSlipTest {

    /**
     * The preview's page 501 holds a "SideSlip" list and a navigator3: the page lays out, the list shows its component's
     * contents side by side as side-slip items, navigator3 shows its items side by side with title and icon, and
     * tapping a list item opens its url.
     */
    @Test
    public void aSideSlipListOnAPreviewPageShowsItsContentsAndOpensOneOnTap() throws Exception {
        // The backend helper is started before any page is opened. The page content is waited for
        // below rather than assumed to be loaded.
        BaseuiTestSupport.startBackend();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // openUri only starts an activity from the caller, so the intent is read back and the
        // named activity class is built with it, keeping the same extras.
        DDUriController.openUri(caller, "alsavo://page_container?module_id=501");
        Intent open = shadowOf(caller).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
        View root = page.getWindow().getDecorView();
        // The content is not present right after setup, so the test waits until the first item's
        // text is shown.
        BaseuiTestSupport.waitFor(() -> findText(root, "第1条内容") != null);

        TextView first = findText(root, "第1条内容");
        View item = first;
        // Climbs from the text to the direct child of the RecyclerView, which is the list item
        // itself.
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        RecyclerView row = (RecyclerView) item.getParent();
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) row.getLayoutManager()).getOrientation());
        // Requiring text taller than 8 px and an item wider than 40 px shows that the page was
        // really laid out and not left at zero size.
        assertTrue(first.getHeight() > 8 && item.getWidth() > 40);
        // Child 1 of the row is the second item, which must show its own text.
        assertEquals("第2条内容", findText(row.getChildAt(1), "第2条内容").getText().toString());

        // navigator3: a horizontal list of its items, each with its title and icon
        BaseuiTestSupport.waitFor(() -> nav3(root) != null && nav3(root).getChildCount() > 1
                && ((ImageView) nav3(root).getChildAt(1).findViewById(com.alsavo.component.navigator.sideslip.R.id.iv_indexpic)).getDrawable()
                instanceof android.graphics.drawable.TransitionDrawable);
        RecyclerView nav = nav3(root);
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) nav.getLayoutManager()).getOrientation());
        // Each of the first two navigator items needs laid-out text and an icon wider than 20 px.
        for (int i = 0; i < 2; i++) {
            View navItem = nav.getChildAt(i);
            assertTrue(findText(navItem, "第" + (i + 1) + "条内容").getHeight() > 8);
            assertTrue(navItem.findViewById(com.alsavo.component.navigator.sideslip.R.id.iv_indexpic).getWidth() > 20);
        }
        // The second item starts at or after the first one's right edge, so the items sit side by
        // side without overlapping.
        assertTrue(nav.getChildAt(1).getLeft() >= nav.getChildAt(0).getRight());
        save(root, "target/sideslip-page.png"); // the icons' fade-in starts at their first drawing
        // Advancing the main looper by one second lets the fade-in run, and the second save
        // overwrites the first picture with the settled page.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        save(root, "target/sideslip-page.png");

        // The tap guard is cleared right before the click.
        com.alsavo.manager.main.MgrTestSupport.clearTapGuard();
        View clickable = first;
        while (!clickable.hasOnClickListeners()) {
            clickable = (View) clickable.getParent();
        }
        clickable.performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        // The detail URI is read from the __uri__ extra and should name module 103 and the first
        // item's content id.
        assertEquals("alsavo://detail_container?module_id=103&content_id=w_slide-1", detail.getStringExtra("__uri__"));
    }

    /**
     * Draws the view into an ARGB_8888 bitmap at its current size and writes it as a PNG at
     * quality 100. The root must have a non-zero width and height, because createBitmap rejects
     * zero sizes. The folder in the path must already exist, or FileOutputStream throws.
     */
    public static void save(View root, String path) throws Exception {
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The page's navigator3 list: the horizontal list whose items are navigator items. */
    private static RecyclerView nav3(View v) {
        // A RecyclerView counts as navigator3 only if its first child holds the summary view id.
        // The check runs before descending, so the first match in preorder is returned.
        if (v instanceof RecyclerView && ((RecyclerView) v).getChildCount() > 0
                && ((RecyclerView) v).getChildAt(0).findViewById(com.alsavo.component.navigator.sideslip.R.id.tv_side_slip_summary) != null) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = nav3(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    private static TextView findText(View v, String text) {
        // Unlike the finders in the other tests, only views whose isShown is true can match,
        // meaning the view and all its ancestors are visible and attached. Hidden copies of a text
        // are therefore skipped.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
