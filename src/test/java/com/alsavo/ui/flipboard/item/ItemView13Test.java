/*
 * Builds one ListUI13 flipboard item the way the app does. DDConfigFactory turns a JSON style
 * config into a style object, and DDParseDataListUI13 parses raw item JSON with that style. The
 * parser then creates the item view and fills it. The test checks that the mapped title is visible
 * and that a click starts an activity whose data_url extra is the item's url.
 * DDViewPropertiesContext and DDUriController are initialised with the activity before any view is
 * built.
 */
package com.alsavo.ui.flipboard.item;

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

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemView13Test {

    /** A flipboard page item (ListUI13) config and its items give a page showing the item's title; tapping it opens the item's url. */
    @Test
    public void pageShowsItsTitleAndOpensItsUrlOnTap() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDViewPropertiesContext.init(activity);
        DDUriController.init(activity);
        // keyMapping ties the item's title slot to the JSON key "title", so the parsed item's
        // "title" value is the text looked up below.
        Map<String, Object> page = DDJsonUtils.parseBean(
                "{\"flip\":{\"view\":\"ListUI13\",\"isTitleVisiable\":true,\"titleTextSize\":14,\"titleLineNum\":2,\"__meta__\":{\"keyMapping\":{\"title\":{\"key\":\"title\"}}},\"indexPicWHScale\":0.75,\"style\":0}}", Map.class);
        DDParseDataListUI13 parser = new DDParseDataListUI13(new DDConfigFactory().getStyleConfig("flip", page));
        parser.parseData(new JSONArray("[{\"id\":\"1\",\"title\":\"翻页头条\",\"url\":\"http://example.com/f1\"}]"), true);
        List<?> items = (List<?>) parser.getCmpRealAllData();
        // The view is created for position 0 and bound by setData before the title is searched;
        // the activity then hosts it so visibility is measured on screen.
        ItemView13 item = (ItemView13) parser._getItemView(new DDViewContext(activity), null, 0, items.get(0));
        item.setData(0, items.get(0));
        activity.setContentView(item.getView());

        TextView title = findText(item.getView(), "翻页头条");
        assertTrue(title != null && title.getVisibility() == View.VISIBLE);
        // The click listener may sit on an ancestor of the title rather than on the text view
        // itself, so the loop climbs parents until it reaches one that has a listener.
        View page1 = title;
        while (!page1.hasOnClickListeners()) {
            page1 = (View) page1.getParent();
        }
        page1.performClick();
        // Robolectric records started activities instead of launching them, so the started intent
        // can be read back and its extra checked.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://example.com/f1", started.getStringExtra("data_url"));
    }

    /**
     * Depth-first search that checks a view before its children and returns the first TextView
     * whose text equals the given string, or null when none matches.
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
