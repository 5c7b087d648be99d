package com.alsavo.ui.flipboard;

import static com.alsavo.baseui.BaseuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.flip.FlipViewController;
import com.alsavo.baseui.widget.DDProgressView;
import com.alsavo.commons.bean.DDDataSource;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.commons.v3.factory.DDConfigFactory;
import com.alsavo.commons.v3.properties.DDViewPropertiesContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.controller.DDViewController;
import com.alsavo.dduri.DDUriController;
import com.alsavo.view.DDView;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDPageFlipboardTest {

    /**
     * A flipboard page config loads its component's contents from the server and shows the first as
     * a page; a swipe up turns to the next page, a swipe down back to the previous one.
     */
    @Test
    public void loadsItsContentsAndFlipsOnASwipe() throws Exception {
        DDView page = page("\"isTitleVisiable\":true,\"titleTextSize\":14,\"titleLineNum\":2,"
                + "\"__meta__\":{\"cid\":\"7\",\"keyMapping\":{\"title\":{\"key\":\"title\"}}},\"indexPicWHScale\":0.75,", null);
        assertTrue(page instanceof DDPageFlipboard);

        FlipViewController flip = (FlipViewController) page.getView().findViewById(R.id.viewpager);
        // the first page of the component's contents (a view's default page size: 20)
        waitFor(() -> flip.getAdapter().getCount() == 20 && shows(flip, "第1条内容"));

        swipe(page.getView(), -1);
        assertEquals(1, flip.getSelectedItemPosition());
        assertTrue(shows(flip, "第2条内容"));

        swipe(page.getView(), 1);
        assertEquals(0, flip.getSelectedItemPosition());
        assertTrue(shows(flip, "第1条内容"));
    }

    /**
     * A flipboard page whose component takes its contents from a third-party API that the app's config does not have
     * ends its loading: it shows its empty cover, not a spinner that never stops.
     */
    @Test
    public void withoutItsThirdPartyApiItShowsTheEmptyCover() throws Exception {
        DDDataSource source = new DDDataSource();
        source.enabled = true;
        source.out_api_id = "no_such_api";
        DDView page = page("\"__meta__\":{\"cid\":\"7\"},", source);
        shadowOf(Looper.getMainLooper()).idle();

        View cover = page.getView().findViewById(R.id.coverlayer_layout);
        assertTrue(cover.isShown());
        assertFalse(spins(cover));
    }

    /** A flipboard page of the ListUI13 component "flip_news" (its config's own fields given), on a screen. */
    private static DDView page(String newsFields, DDDataSource outDataSource) throws Exception {
        BaseuiTestSupport.startBackend();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDViewPropertiesContext.init(activity);
        DDUriController.init(activity);
        Map<String, Object> configs = DDJsonUtils.parseBean("{\"flip\":{\"view\":\"flipboard\",\"components\":[{\"id\":\"flip_news\"}]},"
                + "\"flip_news\":{\"view\":\"ListUI13\"," + newsFields + "\"style\":0}}", Map.class);
        // as the app's config factory holds the configs it read; the page reads its own by its id
        DDConfigController.init(new DDConfigFactory());
        // the module the page belongs to: its component 7 is the server's component "flip_news"
        DDViewContext context = new DDViewContext(activity);
        context.mComponentConfig = new DDComponentConfig();
        DDComponentConfig news = new DDComponentConfig();
        news.id = "flip_news";
        news.ori_component_id = 7;
        news.out_data_source = outDataSource;
        context.mComponentConfig.children = Collections.singletonList(news);
        DDView page = DDViewController.getView(context, null, DDConfigController.getConfigFactory().getStyleConfig("flip", configs));
        activity.setContentView(page.getView());
        return page;
    }

    private static boolean spins(View v) {
        if (v instanceof DDProgressView) return v.isShown();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (spins(((ViewGroup) v).getChildAt(i))) return true;
        }
        return false;
    }

    /** A quick vertical swipe through the page's middle: up (-1) or down (1). */
    private static void swipe(View root, int direction) {
        float x = root.getWidth() / 2f, y = root.getHeight() / 2f, step = root.getHeight() / 8f * direction;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y + step * 3, 0));
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.isShown();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
