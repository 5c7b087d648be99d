/*
 * Covers the timeline UI at two levels. The first is a single timeline item built from a style
 * config by DDParseDataTimeLine. The second is a whole time_line_container page built by
 * DDViewController from page configs, with component contents served by the backend that
 * BaseuiTestSupport starts. The item test checks text binding and tap navigation; the page test
 * waits for the RecyclerView to fill. The three helpers at the end are depth-first view-tree
 * searches that locate views without ids.
 */
package com.alsavo.ui.timeline;

import static com.alsavo.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.controller.DDViewController;
import com.alsavo.view.DDView;
import android.support.v7.widget.RecyclerView;
import com.alsavo.commons.v3.factory.DDConfigFactory;
import com.alsavo.commons.v3.properties.DDViewPropertiesContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.dduri.DDUriController;
import com.alsavo.listui.templets.ListUIItemTimeLine;
import com.alsavo.commons.v3.config.DDComponentItemStyle;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDParseDataTimeLineTest {

    /** A timeline item config and its items give an item showing the item's name; tapping it opens the item's url. */
    @Test
    public void itemShowsItsNameAndOpensItsUrlOnTap() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDViewPropertiesContext.init(activity);
        DDUriController.init(activity);
        // The keyMapping sends the item's "name" field to the title slot, so the text expected on
        // screen is the item's name, and the item JSON below has no "title" field at all.
        Map<String, Object> page = DDJsonUtils.parseBean(
                "{\"nav\":{\"view\":\"item_time_line\",\"isTitleVisiable\":true,\"isIndexPicVisiable\":true,\"__meta__\":{\"keyMapping\":{\"title\":{\"key\":\"name\"}}},\"style\":0}}", Map.class);
        DDComponentItemStyle style = (DDComponentItemStyle) new DDConfigFactory().getStyleConfig("nav", page);
        DDParseDataTimeLine parser = new DDParseDataTimeLine(style);
        parser.parseData(new JSONArray("[{\"id\":\"1\",\"name\":\"时间线一\",\"url\":\"http://example.com/t1\"}]"), true);
        List<?> items = (List<?>) parser.getCmpRealAllData();
        DDViewContext viewContext = new DDViewContext(activity);
        ListUIItemTimeLine item = (ListUIItemTimeLine) parser._getItemView(viewContext, null, 0, items.get(0));
        item.setData(0, items.get(0));
        activity.setContentView(item.getView());

        TextView title = findText(item.getView(), "时间线一");
        assertTrue(title != null && title.getVisibility() == View.VISIBLE);
        // The tap guard is cleared immediately before the click, so nothing done during setup can
        // decide whether this click is acted on.
        com.alsavo.manager.main.MgrTestSupport.clearTapGuard();
        // findClickable returns the first view, in depth-first order, that has a click listener;
        // this may be the item's root or one of its children.
        findClickable(item.getView()).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // A successful tap shows up as a started intent whose data_url extra is the url of the
        // parsed item.
        assertEquals("http://example.com/t1", started.getStringExtra("data_url"));
    }

    /** A time_line_container page config loads its timeline component's contents from the server into its list. */
    @Test
    public void pageListsItsComponentsContents() throws Exception {
        // The backend is started before the page is built, so the contents request the page makes
        // afterwards has a server to reach.
        BaseuiTestSupport.startBackend();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDViewPropertiesContext.init(activity);
        DDUriController.init(activity);
        // The page config "tl" lists one component id, "tl_news", whose own config sits under that
        // key in the same map; its cid 7 matches ori_component_id set below.
        Map<String, Object> configs = DDJsonUtils.parseBean("{\"tl\":{\"view\":\"time_line_container\",\"components\":[{\"id\":\"tl_news\"}]},"
                + "\"tl_news\":{\"view\":\"ListUITimeLine\",\"isTitleVisiable\":true,\"style\":0,"
                + "\"__meta__\":{\"cid\":\"7\",\"keyMapping\":{\"title\":{\"key\":\"title\"}}}}}", Map.class);
        // A fresh DDConfigFactory is installed; getStyleConfig on it turns the "tl" entry into the
        // style handed to DDViewController.
        DDConfigController.init(new DDConfigFactory());
        DDViewContext context = new DDViewContext(activity);
        // The context's component config is the module the page belongs to; its single child has
        // id "tl_news" and original component id 7, pairing the config's component with server
        // component 7.
        context.mComponentConfig = new DDComponentConfig();
        DDComponentConfig news = new DDComponentConfig();
        news.id = "tl_news";
        news.ori_component_id = 7;
        context.mComponentConfig.children = Collections.singletonList(news);
        DDView page = DDViewController.getView(context, null, DDConfigController.getConfigFactory().getStyleConfig("tl", configs));
        // The config's view "time_line_container" must yield a DDPageCardTimeLine, or the rest of
        // the test would be checking some other page type.
        assertTrue(page instanceof DDPageCardTimeLine);
        activity.setContentView(page.getView());

        // The list is found by type because the test knows no id for it; find returns the first
        // RecyclerView in depth-first order.
        RecyclerView list = find(page.getView(), RecyclerView.class);
        // the page loads half a second after it is built
        await(() -> list.getChildCount() > 0 && findText(list.getChildAt(0), "第1条内容") != null);
    }

    /**
     * Depth-first search that returns the start view itself when it already has the given type,
     * otherwise the first matching descendant, or null.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Returns the first TextView, a parent before its children, whose text equals the given
     * string, or null.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Returns the first view with a click listener, checking a parent before its children, or null
     * when none has one.
     */
    private static View findClickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = findClickable(((ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }
}
