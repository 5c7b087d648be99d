/*
 * Checks the overturn component, which groups its items into pages of overTurnCount entries. The
 * first test uses a count of 2 and three items: both of the first two names should show, and
 * tapping the first should open its url. The second test uses a count of 0 and expects neither
 * name to appear. Each test builds the config from a JSON page map whose key mapping takes the
 * title from "name", makes the parser, and builds and binds the view for the first parsed entry.
 * It then sets that view as content and idles the main looper so that posted work runs before the
 * tree is searched.
 */
package com.alsavo.component.overturn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.factory.DDConfigFactory;
import com.alsavo.commons.v3.properties.DDViewPropertiesContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.dduri.DDUriController;
import com.alsavo.component.overturn.parse.DDParseDataOverTurn;
import com.alsavo.component.overturn.config.DDComponentOverTurnStyleConfig;
import android.os.Looper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDComponentOverTurnTest {

    /** An overturn config pages its items two by two: the first page shows the first two names, and tapping the first opens its url. */
    @Test
    public void pagesItemsAndOpensATappedOnesUrl() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDViewPropertiesContext.init(activity);
        DDUriController.init(activity);
        Map<String, Object> page = DDJsonUtils.parseBean(
                "{\"nav\":{\"view\":\"overturn\",\"overTurnCount\":2,\"isTitleVisiable\":true,\"isIndexPicVisiable\":true,\"__meta__\":{\"keyMapping\":{\"title\":{\"key\":\"name\"}}},\"style\":0}}", Map.class);
        DDComponentOverTurnStyleConfig style = (DDComponentOverTurnStyleConfig) new DDConfigFactory().getStyleConfig("nav", page);
        DDParseDataOverTurn parser = new DDParseDataOverTurn(style);
        // With three items and a count of 2, the first page is expected to hold items one and two.
        // Only the first has a url, because only the first is tapped.
        parser.parseData(new JSONArray("[{\"id\":\"1\",\"name\":\"翻屏一\",\"url\":\"http://example.com/o1\"},{\"id\":\"2\",\"name\":\"翻屏二\"},{\"id\":\"3\",\"name\":\"翻屏三\"}]"), true);
        List<?> items = (List<?>) parser.getCmpRealAllData();
        DDViewContext viewContext = new DDViewContext(activity);
        // The entry at index 0 is the first page that the parser produced.
        DDComponentOverTurn item = (DDComponentOverTurn) parser._getItemView(viewContext, null, 0, items.get(0));
        item.setData(0, items.get(0));
        activity.setContentView(item.getView());
        // Runs the tasks posted on the main looper, so the paged views are in place before they
        // are searched.
        shadowOf(Looper.getMainLooper()).idle();

        // The second item shares the first page, so its name must be present as well.
        assertTrue(findText(item.getView(), "翻屏二") != null);
        TextView title = findText(item.getView(), "翻屏一");
        assertTrue(title != null && title.getVisibility() == View.VISIBLE);
        // The tap guard is cleared right before the click.
        com.alsavo.manager.main.MgrTestSupport.clearTapGuard();
        // The title has no listener itself, so the click goes to its nearest clickable ancestor.
        clickableAncestor(title).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://example.com/o1", started.getStringExtra("data_url"));
    }

    /** An overturn config whose page count is 0 builds no pages, and its items do not break the binding. */
    @Test
    public void aPageCountOfZeroBuildsNoPages() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDViewPropertiesContext.init(activity);
        DDUriController.init(activity);
        Map<String, Object> page = DDJsonUtils.parseBean(
                "{\"nav\":{\"view\":\"overturn\",\"overTurnCount\":0,\"isTitleVisiable\":true,\"__meta__\":{\"keyMapping\":{\"title\":{\"key\":\"name\"}}},\"style\":0}}", Map.class);
        DDComponentOverTurnStyleConfig style = (DDComponentOverTurnStyleConfig) new DDConfigFactory().getStyleConfig("nav", page);
        DDParseDataOverTurn parser = new DDParseDataOverTurn(style);
        parser.parseData(new JSONArray("[{\"id\":\"1\",\"name\":\"翻屏一\"},{\"id\":\"2\",\"name\":\"翻屏二\"}]"), true);
        List<?> items = (List<?>) parser.getCmpRealAllData();
        DDComponentOverTurn item = (DDComponentOverTurn) parser._getItemView(new DDViewContext(activity), null, 0, items.get(0));
        item.setData(0, items.get(0));
        activity.setContentView(item.getView());
        shadowOf(Looper.getMainLooper()).idle();

        // With no pages built, even the first name appears nowhere in the tree, and the binding
        // above must not throw.
        assertTrue(findText(item.getView(), "翻屏一") == null);
    }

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
     * Climbs parents until it reaches a view with a click listener.
     */
    private static View clickableAncestor(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

}
