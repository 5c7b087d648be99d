/*
 * One Robolectric test for the timed discount bar on the preview's page 504, which opens the page
 * by URI against the local test backend. It waits until the bar is shown and the page's requests
 * have settled, then reads the prices and the limit label. It draws the countdown into a bitmap
 * wider than the view to catch any ink outside the view's bounds, and it advances the main looper
 * to confirm that the remaining time decreases.
 */
package com.alsavo.cmp.timeddiscount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.alsavo.app.R;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.dduri.DDUriController;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DDTimedDiscountComponentTest {

    /**
     * The preview's page 504 lists the shop's first product: its timed discount bar shows the product's prices and a
     * countdown to the end of its running discount (the server's promotion), which ticks down. Its digits lie within its
     * bounds, where its parent clips it (the first digit lost its left stroke).
     */
    @Test
    public void countsDownToTheEndOfTheProductsRunningDiscount() throws Exception {
        BaseuiTestSupport.startBackend();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Snapshot of the requests sent so far, so the wait below can tell when the page has added
        // none beyond it.
        java.util.Set<Object> earlier = com.alsavo.app.AppTestSupport.sent();
        DDUriController.openUri(caller, "alsavo://page_container?module_id=504");
        Intent open = shadowOf(caller).getNextStartedActivity();
        // The shadow only records the started intent, so the page activity is built from the class
        // that intent names.
        Activity page = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
        View root = page.getWindow().getDecorView();
        BaseuiTestSupport.waitFor(() -> root.findViewById(R.id.count_down_view) != null
                && root.findViewById(R.id.count_down_view).isShown() && root.findViewById(R.id.tv_tag) != null
                && earlier.containsAll(com.alsavo.app.AppTestSupport.sent())); // the page's answers are in (it asks twice for the promotions)
        // One more second of looper time runs the layout and countdown work already posted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        com.alsavo.app.component.member.MemberFormPageTest.snapshot(page, "timed-discount-page.png");
        // Only the ends of the price texts are checked, so any prefix before the number is left
        // free.
        assertTrue(((TextView) root.findViewById(R.id.tv_cur_price)).getText().toString().endsWith("53.10"));
        assertTrue(((TextView) root.findViewById(R.id.tv_origin_price)).getText().toString().endsWith("59.00"));
        assertEquals(page.getString(R.string.alsavo_string_872), ((TextView) root.findViewById(R.id.tv_limited_type)).getText().toString());
        CountdownView countdown = root.findViewById(R.id.count_down_view);
        // The bitmap is 20 px wider than the view, and the canvas is shifted by 10, which leaves a
        // 10 px margin on each side. For a view 100 px wide, ink is allowed only at x 10 to 109 of
        // a 120 px bitmap.
        Bitmap drawn = Bitmap.createBitmap(countdown.getWidth() + 20, countdown.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawn);
        canvas.translate(10, 0);
        countdown.draw(canvas);
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                // The message gives x relative to the view's left edge, so ink in the left margin
                // shows as a negative value.
                assertTrue("ink at x " + (x - 10), Color.alpha(drawn.getPixel(x, y)) == 0 || x >= 10 && x < 10 + countdown.getWidth());
            }
        }
        long left = countdown.getRemainTime();
        // The countdown must start more than 115 minutes and at most two hours before the discount
        // ends.
        assertTrue(left > TimeUnit.MINUTES.toMillis(115) && left <= TimeUnit.HOURS.toMillis(2));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Three seconds of looper time must remove at least two seconds from the countdown, which
        // allows one second of slack for tick timing.
        assertTrue(countdown.getRemainTime() <= left - 2000);
    }
}
