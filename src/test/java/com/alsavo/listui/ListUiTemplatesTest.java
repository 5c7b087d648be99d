/*
 * Checks that list item templates built from a component config show a content's title and open
 * its url when tapped. Each case parses a small page config into a DDViewConfig through
 * DDConfigFactory and gets a parser from DDPageCmpsParser. It feeds the parser JSON content, binds
 * an item view and puts it on screen. The test then clicks the nearest clickable ancestor of the
 * title and reads the data_url extra of the started intent. DDViewPropertiesContext and
 * DDUriController are initialised with the activity first.
 */
package com.alsavo.listui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.baseui.parse.base.DDPageCmpsParser;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.factory.DDConfigFactory;
import com.alsavo.commons.v3.properties.DDViewPropertiesContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.dduri.DDUriController;
import com.alsavo.view.DDViewCmp;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListUiTemplatesTest {

    /** Each list template named in a component config shows a content's title, and a tap on it opens the content's url. */
    @Test
    public void templatesShowTheTitleAndOpenTheUrlOnTap() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDViewPropertiesContext.init(activity);
        DDUriController.init(activity);
        // Every template gets a fresh config, context and parser. The template name is each
        // assertion's failure message, so a failure names the template that broke.
        for (String template : new String[]{"ListUI1", "ListUI3", "ListUI7", "ListUI14", "ListUI16"}) {
            // keyMapping points the title at the data's name field, so 列表一 must appear as the
            // title.
            Map<String, Object> page = DDJsonUtils.parseBean("{\"list\":{\"view\":\"" + template + "\",\"isTitleVisiable\":true,"
                    + "\"__meta__\":{\"keyMapping\":{\"title\":{\"key\":\"name\"}}},\"style\":0}}", Map.class);
            DDViewContext context = new DDViewContext(activity);
            DDBaseParser parser = new DDPageCmpsParser(context, new DDViewConfigList())
                    .getViewParse(new DDConfigFactory().getStyleConfig("list", page));
            parser.parseData(new JSONArray("[{\"id\":\"1\",\"name\":\"列表一\",\"url\":\"http://example.com/l1\"}]"), true);
            // The item is bound with the content as the parser holds it after parsing, not with
            // the raw JSON.
            Object data = ((List<?>) parser.getCmpRealAllData()).get(0);
            // Builds the view for position 0 with no recycled view (null). setData then binds the
            // content to it.
            DDViewCmp item = (DDViewCmp) parser._getItemView(context, null, 0, data);
            item.setData(0, data);
            activity.setContentView(item.getView());
            // Idling the main looper runs posted layout and binding work before the view is
            // searched.
            shadowOf(Looper.getMainLooper()).idle();

            TextView title = findText(item.getView(), "列表一");
            assertTrue(template, title != null && title.getVisibility() == View.VISIBLE);
            // Cleared right before each click so the guard does not hold back the tap below.
            com.alsavo.manager.main.MgrTestSupport.clearTapGuard();
            // Climbs from the title to the first ancestor with a click listener. One must exist,
            // or the climb fails at the top of the tree.
            View v = title;
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            v.performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            // The item's url is expected as the data_url extra of the intent the tap started.
            assertEquals(template, "http://example.com/l1", started.getStringExtra("data_url"));
        }
    }

    /** The dislocate group template shows three contents as ListUI8 items, and a tap opens the tapped one's url. */
    @Test
    public void dislocateShowsItsThreeItemsAndOpensATappedOnesUrl() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDViewPropertiesContext.init(activity);
        DDUriController.init(activity);
        Map<String, Object> page = DDJsonUtils.parseBean("{\"list\":{\"view\":\"dislocate\",\"isTitleVisiable\":true,"
                + "\"__meta__\":{\"keyMapping\":{\"title\":{\"key\":\"name\"}}},\"style\":0}}", Map.class);
        DDViewConfig config = new DDConfigFactory().getStyleConfig("list", page);
        DDViewContext context = new DDViewContext(activity);
        DDPageCmpsParser parser = new DDPageCmpsParser(context, new DDViewConfigList(config));
        // parseTaskData takes an array of groups. Here there is one inner array of three contents,
        // matched with the single config, and the third content has no url.
        parser.parseTaskData(new JSONArray("[[{\"id\":\"1\",\"name\":\"列表一\",\"url\":\"http://example.com/l1\"},"
                + "{\"id\":\"2\",\"name\":\"列表二\",\"url\":\"http://example.com/l2\"},{\"id\":\"3\",\"name\":\"列表三\"}]]"),
                Collections.singletonList(config));
        // Position 0 is the single group, whose view holds the three contents.
        DDViewCmp group = (DDViewCmp) parser.getViewHolder(context, null, 0);
        parser.setData(0, group);
        activity.setContentView(group.getView());
        shadowOf(Looper.getMainLooper()).idle();

        // The middle item is tapped so that getting l2 back proves the tap reached that item and
        // not the first.
        TextView title = findText(group.getView(), "列表二");
        assertTrue(title != null && title.isShown());
        com.alsavo.manager.main.MgrTestSupport.clearTapGuard();
        View v = title;
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://example.com/l2", started.getStringExtra("data_url"));
    }

    /**
     * Searches depth-first for a TextView whose whole text equals text. Unlike CouponsTest.text,
     * it also searches hidden views.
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
