/*
 * Feeds JSON component configs and item data through DDConfigFactory and DDPageCmpsParser to build
 * one row, attaches it to a Robolectric activity and checks its cells' texts, taps and badges. One
 * test instead opens preview page 251 through DDUriController and searches the started page's
 * views. setUp gives each test a fresh activity and initialises the properties context and URI
 * controller with it. The private helpers walk the view tree: findText goes down to a TextView
 * with exact text, and clickableAbove goes up to the nearest view with a click listener.
 */
package com.alsavo.app.listui4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.baseui.context.DDNavigatorSharePreference;
import com.alsavo.baseui.parse.base.DDPageCmpsParser;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.factory.DDConfigFactory;
import com.alsavo.commons.v3.properties.DDViewPropertiesContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.dduri.DDUriController;
import com.alsavo.view.DDViewCmp;

import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListUI4Test {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so views set on it
        // are laid out and isShown can be true.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDViewPropertiesContext.init(activity);
        DDUriController.init(activity);
        com.alsavo.manager.main.MgrTestSupport.clearTapGuard();
    }

    /** A "ListUI4" config goes through the page parser to rows of item-4 cells that show their titles; a tap opens the item. */
    @Test
    public void listUi4RowShowsItsCellsAndOpensTheTappedItem() throws Exception {
        // Two items with eachLineCount 2; both titles are expected inside the single row built
        // here.
        DDViewCmp row = (DDViewCmp) buildFirstRow("{\"view\":\"ListUI4\",\"isTitleVisiable\":true,\"titleTextSize\":14,\"titleLineNum\":1,"
                + "\"eachLineCount\":2,\"indexPicWHScale\":0.75,\"indexPicFatherScale\":1,\"style\":1,"
                + "\"__meta__\":{\"keyMapping\":{\"title\":{\"key\":\"title\"}}}}",
                "[{\"id\":\"1\",\"title\":\"头条新闻\",\"url\":\"http://example.com/a\"},{\"id\":\"2\",\"title\":\"本地新闻\",\"url\":\"http://example.com/b\"}]");
        assertTrue(row.getClass().getSimpleName().startsWith("DDCmpItem4"));
        // The row's view becomes the content view so that isShown on its cells reflects a real
        // window.
        activity.setContentView(row.getView());

        assertNotNull(findText(row.getView(), "头条新闻"));
        TextView second = findText(row.getView(), "本地新闻");
        assertTrue(second != null && second.isShown());
        // The tap goes to the nearest clickable ancestor of the second title, and the activity it
        // starts must carry that item's url as data_url.
        clickableAbove(second).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://example.com/b", started.getStringExtra("data_url"));
    }

    /** The preview's page 251 lays its list component's contents out as ListUI4 rows of two item-4 cells. */
    @Test
    public void listUi4OnAPreviewPageShowsTheComponentsContents() throws Exception {
        com.alsavo.baseui.BaseuiTestSupport.startBackend();
        DDUriController.openUri(activity, "alsavo://page_container?module_id=251");
        Intent open = shadowOf(activity).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
        View root = page.getWindow().getDecorView();
        com.alsavo.baseui.BaseuiTestSupport.waitFor(() -> findText(root, "第2条内容") != null);
        View cell = findText(root, "第1条内容");
        // Climbs from the first text to the RecyclerView's direct child, the row holding it; the
        // second text must then be inside that same row.
        while (!(cell.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            cell = (View) cell.getParent();
        }
        assertTrue(findText(cell, "第2条内容") != null);
    }

    /** The item-4 layouts' "new" stub shows a badge for an is_new navigator item (navigator 2), and a tap clears it. */
    @Test
    public void newBadgeShowsOnItem4LayoutAndGoesOnTap() throws Exception {
        // A url new to each run, so the preference read at the end under this url can hold nothing
        // from an earlier run.
        String url = "http://example.com/new-" + System.nanoTime();
        DDViewCmp row = (DDViewCmp) buildFirstRow("{\"view\":\"navigator2\",\"isTitleVisiable\":true,\"titleTextSize\":14,"
                + "\"eachLineCount\":1,\"indexPicWHScale\":1,\"indexPicFatherScale\":0.5,\"style\":0}",
                "[{\"id\":\"1\",\"name\":\"新栏目\",\"url\":\"" + url + "\",\"is_new\":\"true\"}]");
        activity.setContentView(row.getView());

        TextView badge = findText(row.getView(), "新");
        assertTrue(badge != null && badge.isShown());
        clickableAbove(findText(row.getView(), "新栏目")).performClick();
        assertFalse(badge.isShown());
        // The default true makes a missing key fail the check; only a stored false for this url
        // passes.
        assertFalse(DDNavigatorSharePreference.getSp().getBoolean(url, true));
    }

    /**
     * Wraps the style under the key cmp so getStyleConfig can find it, and wraps the item array
     * once more: for two items the parser gets [[{...},{...}]], one data entry for its single
     * config. Row 0 is then created by getViewHolder and bound to that entry by setData.
     */
    private Object buildFirstRow(String style, String items) throws Exception {
        Map<String, Object> page = DDJsonUtils.parseBean("{\"cmp\":" + style + "}", Map.class);
        DDViewConfig config = new DDConfigFactory().getStyleConfig("cmp", page);
        DDViewContext viewContext = new DDViewContext(activity);
        DDPageCmpsParser parser = new DDPageCmpsParser(viewContext, new DDViewConfigList(config));
        parser.parseTaskData(new JSONArray("[" + items + "]"), java.util.Collections.singletonList(config));
        Object row = parser.getViewHolder(viewContext, null, 0);
        parser.setData(0, (DDViewCmp) row);
        return row;
    }

    /**
     * Precondition: some ancestor has a click listener; otherwise the walk reaches a parent that
     * is null or not a View and throws.
     */
    private static View clickableAbove(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Depth-first, each parent before its children, exact text match; returns the first match or
     * null.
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
}
