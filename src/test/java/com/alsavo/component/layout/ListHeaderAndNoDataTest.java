/*
 * Checks that a list config built from a JSON page map puts a header entry before its data rows
 * and, once the data is empty, shows a single no-data entry instead. The page map's list points by
 * key to two further configs, "hdr" and "empty", and both use the search component with different
 * names. The parser is fed one item and then none. After each feed the test reads the organized
 * entries, asks the parser for the view and view type at position 0, and finds the shown text by
 * walking the view tree.
 */
package com.alsavo.component.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.baseui.cmp.view.SearchView;
import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.baseui.parse.base.DDPageCmpsParser;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.factory.DDConfigFactory;
import com.alsavo.commons.v3.properties.DDViewPropertiesContext;
import com.alsavo.component.layout.component.header.DDNewItemHeader;
import com.alsavo.component.layout.component.nodata.DDNoDataItem;
import com.alsavo.view.DDViewCmp;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListHeaderAndNoDataTest {

    /** A list with a header widget shows it above its items; with no data it shows only its no-data layout. */
    @Test
    public void listShowsItsHeaderAndItsNoDataLayout() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The properties context is initialised with the activity before any config or view is
        // built, and every later step in this test runs after it.
        DDViewPropertiesContext.init(activity);
        DDViewContext context = new DDViewContext(activity);
        // The header and no-data configs are spliced in under the keys that the list names in
        // header_widget and nodata_layout, so they can be told apart only by the name each one
        // shows.
        Map<String, Object> page = com.alsavo.commons.v3.utils.DDJsonUtils.parseBean("{\"list\":{\"id\":\"l1\",\"view\":\"ListUI1\",\"isTitleVisiable\":true,"
                + "\"__meta__\":{\"keyMapping\":{\"title\":{\"key\":\"name\"}}},\"style\":0,"
                + "\"headerIsVisiable\":true,\"header_widget\":\"hdr\",\"nodataLayoutVisible\":true,\"nodata_layout\":\"empty\"},"
                + "\"hdr\":" + search("最新列表") + ",\"empty\":" + search("暂无内容") + "}", Map.class);

        // The factory resolves the "list" key of the page map into its style config, and the page
        // parser is asked for the parser that matches that config.
        DDBaseParser parser = new DDPageCmpsParser(context, new DDViewConfigList())
                .getViewParse(new DDConfigFactory().getStyleConfig("list", page));
        parser.parseData(new JSONArray("[{\"id\":\"1\",\"name\":\"列表一\"}]"), true);
        List<?> items = (List<?>) parser.organizeDataStructure();
        // One data item plus the header is expected to give two entries, with the header first at
        // index 0.
        assertEquals(2, items.size());
        Object header = parser.getItemView(context, null, 0, items.size(), items.get(0));
        assertTrue(header instanceof DDNewItemHeader);
        ((DDViewCmp) header).setData(0, items.get(0));
        assertEquals("最新列表", searchText(((DDViewCmp) header).getView()));
        // The header's view type is expected to be second from the top of the type range: with a
        // count of N, the header is N-2.
        assertEquals(parser.getViewTypeCount() - 2, parser.getViewType(0, items.size()));

        // Reparsing with an empty array, again with true, replaces the single item, so the no-data
        // entry is expected alone.
        parser.parseData(new JSONArray("[]"), true);
        items = (List<?>) parser.organizeDataStructure();
        assertEquals(1, items.size());
        // The no-data type is expected to be the last in the range, N-1, one above the header's.
        assertEquals(parser.getViewTypeCount() - 1, parser.getViewType(0, 1));
        Object noData = parser.getItemView(context, null, 0, 1, items.get(0));
        assertTrue(noData instanceof DDNoDataItem);
        assertEquals("暂无内容", searchText(((DDViewCmp) noData).getView()));
    }

    private static String search(String name) {
        return "{\"view\":\"component_search\",\"name\":\"" + name
                + "\",\"itemNorBg\":{\"color\":\"#ffffffff\"},\"itemPreBg\":{\"color\":\"#ffeeeeee\"}}";
    }

    /**
     * A depth-first search that returns the title text of the first SearchView found, or null if
     * this subtree holds none.
     */
    private static String searchText(View v) {
        if (v instanceof SearchView) {
            TextView title = ((SearchView) v).getTitleView();
            return title.getText().toString();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String s = searchText(((ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        }
        return null;
    }
}
