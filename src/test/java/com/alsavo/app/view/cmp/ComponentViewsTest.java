/*
 * Renders the app's card, slider, enhanced slider and ceramic navigator views under Robolectric
 * from style JSON and a three-item data set, then taps or drags them and checks which url opens.
 * setUp gives each test a fresh activity with view properties and the uri controller bound to it,
 * and clears the tap guard. show places a view in a 320-pixel-wide root and runs pending
 * main-looper work. tap clicks a view, idles the looper and reads the data_url extra of the next
 * started activity. The slider tests send synthetic touch sequences through the root view and
 * advance looper time so scrolling can settle.
 */
package com.alsavo.app.view.cmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsavo.app.view.cmp.card.style.DDCmpItemCardStyle;
import com.alsavo.app.view.cmp.card.view.DDComponentItemCard;
import com.alsavo.app.view.cmp.enslide.style.DDCmpEnhanceSlideStyle;
import com.alsavo.app.view.cmp.enslide.view.DDEnhanceSlideImagesWidget;
import com.alsavo.app.view.cmp.navigator.slide.ceramic.DDViewCmpNavigatorSlideCeramic;
import com.alsavo.app.view.cmp.navigator.slide.ceramic.style.DDConfigCmpNavigatorSlideCeramic;
import com.alsavo.app.view.cmp.slide.style.DDCmpSliderStyle;
import com.alsavo.app.view.cmp.slide.view.SlideImagesWidget;
import com.alsavo.baseui.recycleviewpager.DDRecyclerViewPager;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.properties.DDViewPropertiesContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.dduri.DDUriController;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's own component views (card, slider, enhanced slider, ceramic navigator) from their style configs. */
@RunWith(RobolectricTestRunner.class)
public class ComponentViewsTest {

    /**
     * Three contents with ids 1 to 3, each with a title and a url. Tests find views by title and
     * expect the matching item's url back.
     */
    private static final String ITEMS = "[{\"id\":\"1\",\"title\":\"第一条\",\"url\":\"http://example.com/1\"},"
            + "{\"id\":\"2\",\"title\":\"第二条\",\"url\":\"http://example.com/2\"},"
            + "{\"id\":\"3\",\"title\":\"第三条\",\"url\":\"http://example.com/3\"}]";

    private Activity activity;
    private DDViewContext viewContext;

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through its lifecycle, so it can be given content views and
        // its started activities are recorded by its shadow.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDViewPropertiesContext.init(activity);
        DDUriController.init(activity);
        viewContext = new DDViewContext(activity);
        // Reset here and again before every tap, so each tap starts from a cleared guard whatever
        // ran earlier.
        com.alsavo.manager.main.MgrTestSupport.clearTapGuard();
    }

    /** The items as the component's data: one bean holding a bean per content. */
    private static DDComponentBean items() throws Exception {
        // position mirrors the index in the array, so item i sits at cmpItems index i.
        DDComponentBean data = new DDComponentBean();
        JSONArray a = new JSONArray(ITEMS);
        for (int i = 0; i < a.length(); i++) {
            DDComponentBean item = new DDComponentBean();
            item.position = i;
            item.item = new DDContentBean(a.getJSONObject(i));
            data.cmpItems.add(item);
        }
        return data;
    }

    /**
     * The 320-pixel width matches setParentWidth(320) in the slider tests, and the height wraps
     * the content. Idling the main looper runs posted work before the test inspects the view.
     */
    private void show(View view) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(320, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that checks a parent before its children and returns the first view with
     * a click listener, or null if none has one.
     */
    private static View firstClickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = firstClickable(((ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }

    /** Taps the view showing the text (or its nearest clickable parent) and returns the url that opened. */
    private String tap(View root, String text) {
        View v = findText(root, text);
        assertNotNull(text + " is shown", v);
        // Climbs parent by parent until a view has a click listener. The test relies on some
        // ancestor below the window root having one.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return tap(v);
    }

    /** Taps the view and returns the url that opened. */
    private String tap(View v) {
        assertNotNull(v);
        com.alsavo.manager.main.MgrTestSupport.clearTapGuard();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the recorded start off the shadow's queue, so each tap
        // reads only the start its own click caused. The result is null when the click started
        // nothing.
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getStringExtra("data_url");
    }

    private static TextView findText(View v, String text) {
        // Only visible TextViews whose text is exactly equal count, so hidden copies of a title
        // are skipped.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void cardShowsItsItemsAndOpensOneOnATap() throws Exception {
        DDCmpItemCardStyle style = DDJsonUtils.parseBean("{\"__meta__\":{\"keyMapping\":{\"title\":{\"key\":\"title\"}}},\"isTitleVisiable\":true,\"isIndexPicVisiable\":true}", DDCmpItemCardStyle.class);
        DDComponentItemCard card = new DDComponentItemCard(viewContext, null, style);
        card.setData(0, items());
        show(card.getView());
        // The second title opens the second item's url, so the tap reaches the item shown and not
        // the first one.
        assertEquals("http://example.com/2", tap(card.getView(), "第二条"));
    }

    /** A card shows five items at most, the last two side by side: of six, the fifth opens on a tap and the sixth is not shown. */
    @Test
    public void cardShowsAtMostFiveItems() throws Exception {
        DDCmpItemCardStyle style = DDJsonUtils.parseBean("{\"__meta__\":{\"keyMapping\":{\"title\":{\"key\":\"title\"}}},\"isTitleVisiable\":true,\"isIndexPicVisiable\":true}", DDCmpItemCardStyle.class);
        DDComponentBean data = items();
        // Adds items 4 to 6 at positions 3 to 5, taking one character of the three-character
        // string per item for its title, so the card gets six items.
        for (int i = 4; i <= 6; i++) {
            DDComponentBean item = new DDComponentBean();
            item.position = i - 1;
            item.item = new DDContentBean(new org.json.JSONObject("{\"id\":\"" + i + "\",\"title\":\"第" + "四五六".charAt(i - 4) + "条\",\"url\":\"http://example.com/" + i + "\"}"));
            data.cmpItems.add(item);
        }
        DDComponentItemCard card = new DDComponentItemCard(viewContext, null, style);
        card.setData(0, data);
        show(card.getView());
        // Item 5 is within the limit of five and opens. Item 6 is past the limit and has no
        // visible view.
        assertEquals("http://example.com/5", tap(card.getView(), "第五条"));
        assertNull(findText(card.getView(), "第六条"));
    }

    @Test
    public void sliderShowsTheTitleOfItsPageAndOpensItOnATap() throws Exception {
        SlideImagesWidget slider = shownSlider(items());
        assertNotNull(findText(slider, "第一条"));
        // The first clickable view inside the pager belongs to the page shown at start, which
        // holds the first item.
        assertEquals("http://example.com/1", tap(firstClickable(slider.findViewById(com.alsavo.app.R.id.viewpager))));
    }

    /** A fast fling runs its course before the slider settles on a page: it moves on by many pages, not by its first 60 ms. */
    @Test
    public void sliderSettlesAfterAFlingHasRunItsCourse() throws Exception {
        SlideImagesWidget slider = shownSlider(items());
        DDRecyclerViewPager pager = slider.findViewById(com.alsavo.app.R.id.viewpager);
        // The finger goes down 300 px right of the pager's left edge and moves 70 px left every 10
        // ms, reaching 20 px at 40 ms. It lifts there at 50 ms, making a leftward fling of 280 px
        // in 50 ms.
        int start = pager.getCurrentItem();
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        float y = at[1] + pager.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = pager.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 300, y, 0));
        for (int i = 1; i <= 4; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, at[0] + 300 - 70 * i, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 20, y, 0));
        // Three seconds of looper time let the fling run out before the current item is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(pager.getCurrentItem() - start > 5);
    }

    /** The title opens the slide shown, not the neighbour the pager bound last: swiped on and back, it opens the first. */
    @Test
    public void sliderTitleOpensTheSlideShown() throws Exception {
        SlideImagesWidget slider = shownSlider(items());
        DDRecyclerViewPager pager = slider.findViewById(com.alsavo.app.R.id.viewpager);
        // Swiping 200 px left and then 200 px right returns to the first slide, after the pager
        // has bound a neighbouring page.
        drag(pager, -200);
        drag(pager, 200);
        assertNotNull(findText(slider, "第一条"));
        // The title's event uri fills {{id}} with the shown item's id, so id=1 proves that the
        // first slide's item is used.
        assertEquals("http://example.com/title?id=1", tap(slider.findViewById(com.alsavo.app.R.id.title)));
    }

    /** Swiped on by a page with no page listener set, the pager's current item is the new page. */
    @Test
    public void pagerWithoutListenerKnowsThePageSwipedTo() throws Exception {
        DDRecyclerViewPager pager = shownSlider(items()).findViewById(com.alsavo.app.R.id.viewpager);
        // Clears any listener the slider set, so the current item can only come from the pager's
        // own tracking.
        pager.setOnPageChangeListener(null);
        int start = pager.getCurrentItem();
        drag(pager, -200);
        assertEquals(start + 1, pager.getCurrentItem());
    }

    /** A drag on a slider that has no items yet leaves it as it is. */
    @Test
    public void dragOnASliderWithoutItemsLeavesIt() throws Exception {
        // A fresh DDComponentBean has no cmpItems, so there is no page to move to and the current
        // item stays 0.
        DDRecyclerViewPager pager = shownSlider(new DDComponentBean()).findViewById(com.alsavo.app.R.id.viewpager);
        drag(pager, -200);
        assertEquals(0, pager.getCurrentItem());
    }

    /** Drags the view slowly by dx and lets it settle. */
    private static void drag(View view, int dx) {
        // For dx = -200, the finger starts at the view's centre and moves 50 px every 100 ms,
        // reaching -200 at 400 ms, then lifts there at 600 ms. One second of looper time then lets
        // the pager settle.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            // dx * i is an int, but dividing by 4f keeps the fraction, so a dx not divisible by 4
            // still moves in even steps.
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4f, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A slider of the data with titles that open their slide, not rolling by itself, shown. */
    private SlideImagesWidget shownSlider(DDComponentBean data) throws Exception {
        // The title event's default_uri gives titles their own url. sliderIsRoll false keeps the
        // shown page from changing on its own, and the index indicator is hidden.
        DDCmpSliderStyle style = DDJsonUtils.parseBean("{\"__meta__\":{\"keyMapping\":{\"title\":{\"key\":\"title\"}},\"__events__\":{\"title\":{\"default_uri\":\"http://example.com/title?id={{id}}\"}}},\"isTitleVisiable\":true,\"titleTextSize\":14,\"sliderIsRoll\":false,\"indexIsVisiable\":false,\"titleTextBg\":\"#80000000\"}", DDCmpSliderStyle.class);
        SlideImagesWidget slider = new SlideImagesWidget(activity);
        // The steps run in this order: parent width, config, inflate, data, then show.
        slider.setParentWidth(320);
        slider.setSlideConfig(viewContext, null, style);
        slider.inflate();
        slider.setData(data);
        show(slider);
        return slider;
    }

    @Test
    public void enhancedSliderShowsItsPagesAndOpensOneOnATap() throws Exception {
        DDCmpEnhanceSlideStyle style = DDJsonUtils.parseBean("{\"__meta__\":{\"keyMapping\":{\"title\":{\"key\":\"title\"}}},\"isTitleVisiable\":true,\"titleTextSize\":14,\"sliderStyle\":3,\"indexIsVisiable\":false,\"titleTextBg\":\"#80000000\",\"titleTextColor\":\"#FFFFFF\"}", DDCmpEnhanceSlideStyle.class);
        // Built in the same order as the plain slider, with the same 320 px parent width.
        DDEnhanceSlideImagesWidget slider = new DDEnhanceSlideImagesWidget(activity);
        slider.setParentWidth(320);
        slider.setConfig(viewContext, null, style);
        slider.inflate();
        slider.setData(items());
        show(slider);
        // tap finds the first title's text and climbs to its clickable ancestor, which opens the
        // first item.
        assertEquals("http://example.com/1", tap(slider, "第一条"));
    }

    @Test
    public void ceramicNavigatorShowsItsCellsAndOpensOneOnATap() throws Exception {
        // One row by four columns gives four cells, enough for all three items, so the third
        // item's cell is shown.
        DDConfigCmpNavigatorSlideCeramic style = DDJsonUtils.parseBean("{\"itemRowsCount\":1,\"itemColumnsCount\":4}", DDConfigCmpNavigatorSlideCeramic.class);
        DDViewCmpNavigatorSlideCeramic navigator = new DDViewCmpNavigatorSlideCeramic(viewContext, null, style);
        navigator.setData(0, items());
        show(navigator.getView());
        assertEquals("http://example.com/3", tap(navigator.getView(), "第三条"));
    }

    /** New items given to a shown ceramic navigator replace its cells. */
    @Test
    public void ceramicNavigatorShowsTheItemsOfANewSetData() throws Exception {
        DDConfigCmpNavigatorSlideCeramic style = DDJsonUtils.parseBean("{\"itemRowsCount\":1,\"itemColumnsCount\":4}", DDConfigCmpNavigatorSlideCeramic.class);
        DDViewCmpNavigatorSlideCeramic navigator = new DDViewCmpNavigatorSlideCeramic(viewContext, null, style);
        navigator.setData(0, items());
        show(navigator.getView());
        DDComponentBean fewer = items();
        // Removing index 0 leaves items 2 and 3, which the same navigator then receives.
        fewer.cmpItems.remove(0);
        navigator.setData(0, fewer);
        // Idles so any posted rebuild finishes before the test looks for the removed item's cell.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(findText(navigator.getView(), "第一条"));
        // Item 3 still opens its own url after the cells are replaced.
        assertEquals("http://example.com/3", tap(navigator.getView(), "第三条"));
    }
}
