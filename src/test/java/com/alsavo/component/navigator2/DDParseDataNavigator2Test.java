/*
 * Checks that navigator2 groups its items into rows by eachLineCount. Two items with eachLineCount
 * 2 make one row, whose view shows both names, and tapping the second cell starts an activity with
 * that item's url. The test builds the config from a JSON page map, makes the parser, builds and
 * binds the row view and sets it as content. It then finds the second name and climbs to the
 * nearest ancestor with a click listener before tapping.
 */
package com.alsavo.component.navigator2;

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
import com.alsavo.view.DDViewCmp;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDParseDataNavigator2Test {

    /** A navigator2 config and its items give rows of cells showing the items' names; tapping a cell opens its url. */
    @Test
    public void rowShowsItsCellsAndACellOpensItsUrlOnTap() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDViewPropertiesContext.init(activity);
        DDUriController.init(activity);
        // With eachLineCount 2, the two items below are expected to fill exactly one row.
        Map<String, Object> page = DDJsonUtils.parseBean(
                "{\"nav\":{\"view\":\"navigator2\",\"isTitleVisiable\":true,\"titleTextSize\":14,\"eachLineCount\":2,\"indexPicWHScale\":1,\"indexPicFatherScale\":0.5,\"style\":0}}", Map.class);
        DDStyleConfigNavigator2 style = (DDStyleConfigNavigator2) new DDConfigFactory().getStyleConfig("nav", page);
        DDParseDataNavigator2 parser = new DDParseDataNavigator2(style);
        parser.parseData(new JSONArray("[{\"id\":\"1\",\"name\":\"要闻\",\"url\":\"http://example.com/a\"},"
                + "{\"id\":\"2\",\"name\":\"本地\",\"url\":\"http://example.com/b\"}]"), true);
        List<?> rows = (List<?>) parser.getCmpRealAllData();
        assertEquals(1, rows.size());
        // The row is built for position 0 with no view to reuse, then bound to the same row data.
        DDViewCmp row = (DDViewCmp) parser._getItemView(new DDViewContext(activity), null, 0, rows.get(0));
        row.setData(0, rows.get(0));
        activity.setContentView(row.getView());

        // Both names must be in the single row, which shows that the two items were grouped
        // together.
        assertTrue(findText(row.getView(), "要闻") != null);
        TextView second = findText(row.getView(), "本地");
        assertTrue(second != null && second.getVisibility() == View.VISIBLE);
        // The listener sits on an ancestor of the label, so the walk climbs parents until it
        // reaches a view that has one.
        View cell = second;
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Tapping the second cell must open the second item's url, not the first's.
        assertEquals("http://example.com/b", started.getStringExtra("data_url"));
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
}
