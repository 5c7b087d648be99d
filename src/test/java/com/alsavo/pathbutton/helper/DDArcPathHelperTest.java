/*
 * Robolectric tests of the path button. The first drives DDArcPathHelper directly on three bare
 * views. The second opens preview page 501 through DDUriController and works on the menu it builds
 * from the backend. The third builds a page from inline JSON and reads its float container through
 * reflection. find() searches the view tree depth first for the TextView with a given text.
 */
package com.alsavo.pathbutton.helper;

import static com.alsavo.baseui.BaseuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsavo.app.R;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.dduri.DDUriController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDArcPathHelperTest {

    @Test
    public void opensTheSubButtonsAlongTheArcAndFoldsThemBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        FrameLayout container = new FrameLayout(activity);
        // A 120x120 container holding three 40x40 views; the last view in the list is the main
        // button.
        page.addView(container, new FrameLayout.LayoutParams(120, 120));
        View first = new View(activity), second = new View(activity), main = new View(activity);
        for (View v : new View[]{first, second, main}) {
            container.addView(v, new FrameLayout.LayoutParams(40, 40));
        }
        activity.setContentView(page);
        List<View> buttons = Arrays.asList(first, second, main);
        DDIPathHelper helper = new DDArcPathHelper.Builder().setStartAngle(0).setArcAngle(90).setLine(100)
                .setAnimatorStyle(DDArcPathHelper.ANIM_STYLE_ONE).build();

        // Judging by the results, false means the menu is currently folded, so this call opens it;
        // true, below, folds it.
        helper.SwitchPathMenu(activity, false, container, buttons);
        // Runs the paused main looper for two seconds so the open animations finish before the
        // translations are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0f, first.getTranslationX(), 0.5f);
        assertEquals(-100f, first.getTranslationY(), 0.5f);
        assertEquals(100f, second.getTranslationX(), 0.5f);
        assertEquals(0f, second.getTranslationY(), 0.5f);
        // While open, the container is widened to MATCH_PARENT.
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, container.getLayoutParams().width);

        helper.SwitchPathMenu(activity, true, container, buttons);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Only the coordinates that were non-zero when open are checked for their return to 0.
        assertEquals(0f, second.getTranslationX(), 0.5f);
        assertEquals(0f, first.getTranslationY(), 0.5f);
    }

    /**
     * The preview's page 501 floats a path_button over its list: it loads its component's contents as sub-buttons
     * behind the main button, at the page's right bottom (its location); a tap on the main button opens them along the
     * arc, on the screen, apart from each other; a tap on a sub-button (showing its item's name whole) folds them back and opens the item's url.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void pathButtonOpensItsComponentsItemsAndFoldsOnATap() throws Exception {
        BaseuiTestSupport.startBackend();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric records the started activity instead of launching it, so the test builds the
        // recorded class itself with the same intent.
        DDUriController.openUri(caller, "alsavo://page_container?module_id=501");
        Intent open = shadowOf(caller).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
        // the menu is built from the cached answer, then again from the server's: a tap opens the menu built last
        View[] buttons = new View[3];
        // Each try finds the "菜单" label, whose grandparent is the menu container. It needs at
        // least one sub-button besides the main button, taps the main button and runs the
        // animations. It succeeds only if that main button is still attached and the sub-button
        // became visible, which skips a menu that was replaced after being built from the cache.
        waitFor(() -> {
            View title = find(activity.getWindow().getDecorView(), "菜单");
            if (title == null || ((FrameLayout) title.getParent().getParent()).getChildCount() < 2) return false;
            FrameLayout built = (FrameLayout) title.getParent().getParent();
            buttons[0] = built;
            buttons[1] = built.getChildAt(0);
            buttons[2] = built.getChildAt(built.getChildCount() - 1);
            // Sub-buttons stay invisible until the menu opens.
            assertEquals(View.INVISIBLE, buttons[1].getVisibility());
            buttons[2].performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return buttons[2].isAttachedToWindow() && buttons[1].getVisibility() == View.VISIBLE;
        });
        FrameLayout container = (FrameLayout) buttons[0];
        View first = buttons[1], main = buttons[2];
        assertTrue(first.getTranslationX() < -1f); // its arc starts at 270 degrees: left of the main button
        // the button sits where its config places it (right bottom) and unfolds on the screen
        View root = activity.getWindow().getDecorView();
        int[] at = new int[2];
        main.getLocationOnScreen(at);
        // The main button's right and bottom edges must lie past three quarters of the decor view;
        // for example, with a width of 320 the right edge must exceed 240.
        assertTrue(at[0] + main.getWidth() > root.getWidth() * 3 / 4 && at[1] + main.getHeight() > root.getHeight() * 3 / 4);
        // Every child but the last is checked against the next one, so the last sub-button is also
        // checked against the main button.
        for (int i = 0; i < container.getChildCount() - 1; i++) {
            View sub = container.getChildAt(i);
            sub.getLocationOnScreen(at);
            // Each sub-button lies wholly inside the root's bounds.
            assertTrue(at[0] >= 0 && at[1] >= 0 && at[0] + sub.getWidth() <= root.getWidth() && at[1] + sub.getHeight() <= root.getHeight());
            android.graphics.Rect next = new android.graphics.Rect(), mine = new android.graphics.Rect();
            sub.getGlobalVisibleRect(mine);
            container.getChildAt(i + 1).getGlobalVisibleRect(next); // apart from the next one (the main button last)
            assertTrue(!android.graphics.Rect.intersects(mine, next));
        }

        TextView label = first.findViewById(R.id.btn_text);
        assertEquals("第1条内容", label.getText().toString());
        // The text layout is no taller than the view, so the label is not cut off vertically.
        assertTrue(label.getLayout().getHeight() <= label.getHeight()); // its name shows whole
        first.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0f, first.getTranslationY(), 0.5f);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The item's url reaches the started activity in the "__uri__" extra.
        assertEquals("alsavo://detail_container?module_id=103&content_id=w_path-1", opened.getStringExtra("__uri__"));
    }

    /** A path_button floating at the page's center top moves to the same side for an offset as one at its center bottom. */
    @Test
    public void centerTopAndCenterBottomFloatsTakeTheirOffsetAlike() throws Exception {
        BaseuiTestSupport.startBackend();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.alsavo.commons.v3.properties.DDViewPropertiesContext.init(activity);
        DDUriController.init(activity);
        // Two floats that differ only in location, each with offsetX 20.
        java.util.Map<String, Object> data = com.alsavo.commons.v3.utils.DDJsonUtils.parseBean("{\"page\":{\"view\":\"page_container\","
                + "\"floatComponents\":[{\"id\":\"top\"},{\"id\":\"bottom\"}]},"
                + "\"top\":{\"view\":\"path_button\",\"location\":\"center_top\",\"offsetX\":20},"
                + "\"bottom\":{\"view\":\"path_button\",\"location\":\"center_bottom\",\"offsetX\":20}}", java.util.Map.class);
        com.alsavo.config.DDConfigPage pageConfig = (com.alsavo.config.DDConfigPage)
                new com.alsavo.commons.v3.factory.DDConfigFactory().getStyleConfig("page", data);
        com.alsavo.commons.v3.context.DDViewContext context = new com.alsavo.commons.v3.context.DDViewContext(activity);
        context.setViewConfigContext(pageConfig);
        com.alsavo.view.DDPage page = (com.alsavo.view.DDPage) com.alsavo.controller.DDViewController.getView(context, null, pageConfig);
        activity.setContentView(page.getView());
        page.onPageConfigInitFinish(new com.alsavo.base.event.DDPageEvent<>(String.valueOf(page.hashCode()), pageConfig,
                com.alsavo.base.event.DDPageEvent.ALLCONFIG)); // the page's config as its read hands it over
        shadowOf(Looper.getMainLooper()).idle();
        // floatContainer is reached through reflection by its field name.
        java.lang.reflect.Field field = com.alsavo.view.DDPage.class.getDeclaredField("floatContainer");
        field.setAccessible(true);
        FrameLayout floats = (FrameLayout) field.get(page);
        FrameLayout.LayoutParams top = (FrameLayout.LayoutParams) floats.getChildAt(0).getLayoutParams();
        FrameLayout.LayoutParams bottom = (FrameLayout.LayoutParams) floats.getChildAt(1).getLayoutParams();
        // The offset gives the bottom float a positive left margin, and the top float must get
        // exactly the same left and right margins.
        assertTrue(bottom.leftMargin > 0);
        assertEquals(bottom.leftMargin, top.leftMargin);
        assertEquals(bottom.rightMargin, top.rightMargin);
    }

    /**
     * Returns the first TextView, in depth-first order, whose text equals the given text, or null;
     * the loop condition stops at views that are not ViewGroups.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View t = find(((android.view.ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }
}
