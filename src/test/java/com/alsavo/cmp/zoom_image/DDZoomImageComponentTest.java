/*
 * Robolectric tests for the zoom header on the preview's page 503. openPage503 opens the page by
 * URI and returns its DDRecyclerView once the header and a row are laid out. Tests feed synthetic
 * touch events straight into the list's onTouchEvent and check the header's layout height and its
 * image's scale. They then poll with waitFor, where later advances the main looper by 50 ms and
 * scrolled runs computeScroll. Both always return true, so each poll only pushes the spring-back
 * forward, and the remaining condition decides when the wait ends.
 */
package com.alsavo.cmp.zoom_image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.DDRecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alsavo.baseui.BaseuiTestSupport;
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
public class DDZoomImageComponentTest {

    /**
     * On the preview's page 503 the zoom header (configured after the list) heads the list at its configured height;
     * a pull on the list at its top makes it taller and wider, and it springs back on release.
     */
    @Test
    public void theHeaderOfAPreviewPageGrowsOnAPullAndSpringsBack() throws Exception {
        // A one-element array keeps the reference usable inside lambdas, which need effectively
        // final locals.
        DDRecyclerView[] list = {openPage503()};
        View header = list[0].getChildAt(0);
        assertTrue(((FrameLayout) header).getChildAt(0) instanceof ImageView);
        // The resting height is the configured layout height; the header is also laid out at
        // exactly that height.
        int rest = header.getLayoutParams().height;
        assertTrue(rest > 0 && header.getHeight() == rest);

        list[0].onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        // A pull of 3×rest adds one third of the pull to the height. With rest 300, moving from
        // 100 to 1000 gives a height of 600 and an image scaleX of about 1.33.
        list[0].onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100 + 3 * rest));
        assertEquals(2 * rest, header.getLayoutParams().height);
        assertEquals(1f + 1f / 3f, ((FrameLayout) header).getChildAt(0).getScaleX(), 0.01f);

        list[0].onTouchEvent(touch(MotionEvent.ACTION_UP, 100 + 3 * rest));
        // Each poll advances time and the scroll, so the spring-back runs until the height returns
        // to rest.
        BaseuiTestSupport.waitFor(() -> later() && scrolled(list[0]) && header.getLayoutParams().height == rest);
        // Writes a PNG of the page after the spring-back for visual inspection.
        save(list[0].getRootView(), "target/zoom-page-after.png");
    }

    /** A quick push up by more than the stretch leaves the header at its configured height and width, not below. */
    @Test
    public void theHeaderStaysAtItsHeightOnAPushUpPastTheStretch() throws Exception {
        DDRecyclerView[] list = {openPage503()};
        View header = list[0].getChildAt(0);
        int rest = header.getLayoutParams().height;

        // Pulling from 300 down to 330 is a 30 px pull, which adds a third of it: 10 px.
        list[0].onTouchEvent(touch(MotionEvent.ACTION_DOWN, 300));
        list[0].onTouchEvent(touch(MotionEvent.ACTION_MOVE, 330));
        assertEquals(rest + 10, header.getLayoutParams().height);
        // Moving back up to 30 is 300 px above the start, far past the 30 px stretch; the header
        // must not shrink below rest.
        list[0].onTouchEvent(touch(MotionEvent.ACTION_MOVE, 30));
        list[0].onTouchEvent(touch(MotionEvent.ACTION_UP, 30));
        BaseuiTestSupport.waitFor(() -> later() && scrolled(list[0]));
        assertEquals(rest, header.getLayoutParams().height);
        // A scale of 1 means the image is no wider than at rest after the push up.
        assertEquals(1f, ((FrameLayout) header).getChildAt(0).getScaleX(), 0.01f);
    }

    /** Opens the preview's page 503 by its URI and gives its list once the header and a row are in. */
    private static DDRecyclerView openPage503() throws Exception {
        // Each test starts its own backend before the page requests its configuration.
        BaseuiTestSupport.startBackend();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DDUriController.openUri(caller, "alsavo://page_container?module_id=503");
        Intent open = shadowOf(caller).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
        View root = page.getWindow().getDecorView();
        DDRecyclerView[] list = new DDRecyclerView[1];
        // The assignment inside the predicate keeps the list once found. More than one child means
        // the header and at least one row are in.
        BaseuiTestSupport.waitFor(() -> later() && (list[0] = find(root, DDRecyclerView.class)) != null && list[0].getChildCount() > 1);
        return list[0];
    }

    private static MotionEvent touch(int action, float y) {
        // Down time and event time are both now, x is fixed at 50, and only y varies between the
        // events of a gesture.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 50, y, 0);
    }

    private static boolean scrolled(View list) {
        // computeScroll lets a running scroller advance to the current looper time.
        list.computeScroll();
        return true;
    }

    private static boolean later() {
        // idleFor moves the main looper's clock 50 ms forward and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return true;
    }

    private static void save(View root, String path) throws Exception {
        // The bitmap matches the root's laid-out size, and the PNG is written at quality 100,
        // replacing any earlier file at the path.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(path)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Pre-order search that returns the first view of the type, cast through the Class object,
        // or null if none matches.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }
}
