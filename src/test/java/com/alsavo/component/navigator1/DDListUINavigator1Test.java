/*
 * Checks a navigator1 item built from a JSON style config and one data item: the item shows the
 * item's name, and tapping it starts an activity that carries the item's url. Both tests share
 * shownItem, which initialises the properties context and the URI controller, builds the style
 * config and parser, takes the parser's first entry, builds and binds its view, and sets it as the
 * activity's content. The second test adds an index-picture flag and a selected_icon, but no icon,
 * to check that the title still shows. Views are found by depth-first walks of the tree.
 */
package com.alsavo.component.navigator1;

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
public class DDListUINavigator1Test {

    /** A navigator1 config and its items give an item showing the item's name; tapping it opens the item's url. */
    @Test
    public void itemShowsItsNameAndOpensItsUrlOnTap() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Empty extra fields give the plain config and item.
        DDListUINavigator1 item = shownItem(activity, "", "");

        TextView title = findText(item.getView(), "第一栏");
        assertTrue(title != null && title.getVisibility() == View.VISIBLE);
        // The tap guard is cleared right before the click.
        com.alsavo.manager.main.MgrTestSupport.clearTapGuard();
        findClickable(item.getView()).performClick();
        // Robolectric records each started intent, and the next one should carry the item's url in
        // its data_url extra.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://example.com/n1", started.getStringExtra("data_url"));
    }

    /** An item with a selected icon but no icon of its own still shows its name. */
    @Test
    public void itemWithOnlyASelectedIconShowsItsName() throws Exception {
        DDListUINavigator1 item = shownItem(Robolectric.buildActivity(Activity.class).setup().get(),
                "\"isIndexPicVisiable\":true,", ",\"selected_icon\":\"http://example.com/n1_on.png\"");

        TextView title = findText(item.getView(), "第一栏");
        assertTrue(title != null && title.getVisibility() == View.VISIBLE);
    }

    /** Shows the one item 第一栏 (url http://example.com/n1) of a navigator1 whose style and item take the extra fields given. */
    private static DDListUINavigator1 shownItem(Activity activity, String styleFields, String itemFields) throws Exception {
        // Both controllers are initialised with the activity before the config is parsed or the
        // view is built.
        DDViewPropertiesContext.init(activity);
        DDUriController.init(activity);
        // styleFields goes between isTitleVisiable and style, so it must end in a comma. For
        // example, an empty string gives {"view":"navigator1","isTitleVisiable":true,"style":0}.
        Map<String, Object> page = DDJsonUtils.parseBean(
                "{\"nav\":{\"view\":\"navigator1\",\"isTitleVisiable\":true," + styleFields + "\"style\":0}}", Map.class);
        DDStyleConfigNavigator1 style = (DDStyleConfigNavigator1) new DDConfigFactory().getStyleConfig("nav", page);
        DDParseDataNavigator1 parser = new DDParseDataNavigator1(style);
        // itemFields lands right after the url value, so it must start with a comma, as in
        // ",\"selected_icon\":...".
        parser.parseData(new JSONArray("[{\"id\":\"1\",\"name\":\"第一栏\",\"url\":\"http://example.com/n1\"" + itemFields + "}]"), true);
        List<?> items = (List<?>) parser.getCmpRealAllData();
        // The view is built for position 0 with no view to reuse, then bound to the same entry.
        DDListUINavigator1 item = (DDListUINavigator1) parser._getItemView(new DDViewContext(activity), null, 0, items.get(0));
        item.setData(0, items.get(0));
        // Setting the view as content attaches it to the window before its visibility and click
        // are checked.
        activity.setContentView(item.getView());
        return item;
    }

    private static TextView findText(View v, String text) {
        // Returns the first TextView whose text is exactly the one given, in depth-first order, or
        // null if there is none.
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
     * Returns the first view in depth-first order that has a click listener, or null if there is
     * none, in which case the caller's performClick would throw.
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
