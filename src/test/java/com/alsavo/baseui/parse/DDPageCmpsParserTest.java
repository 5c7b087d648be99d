/*
 * Feeds DDPageCmpsParser a page config holding one search component, parsed from JSON by
 * DDJsonUtils, and checks its row count and the view holder built for row 0. The second test
 * checks a data answer that lacks the list node named by the component's third-party source. Each
 * test calls DDViewPropertiesContext.init with the activity before the config is parsed and the
 * parser is built. findSearchView searches the component's view tree for its SearchView.
 */
package com.alsavo.baseui.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.commons.bean.DDDataSource;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.baseui.cmp.view.SearchView;
import com.alsavo.baseui.component.v2.DDComponentSearch;
import com.alsavo.baseui.component.v3.DDStyleConfigSearch;
import com.alsavo.baseui.parse.base.DDPageCmpsParser;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.properties.DDViewPropertiesContext;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDPageCmpsParserTest {

    /** A page config's search component is parsed into the page's one row, shown as the search box with the configured name. */
    @Test
    public void pageConfigBecomesComponents() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDViewPropertiesContext.init(activity);
        DDStyleConfigSearch search = DDJsonUtils.parseBean(
                "{\"id\":\"s1\",\"view\":\"component_search\",\"name\":\"搜索新闻\",\"itemNorBg\":{\"color\":\"#ffffffff\"},\"itemPreBg\":{\"color\":\"#ffeeeeee\"}}", DDStyleConfigSearch.class);
        DDViewConfigList page = new DDViewConfigList();
        page.add(search);
        DDViewContext viewContext = new DDViewContext(activity);
        DDPageCmpsParser parser = new DDPageCmpsParser(viewContext, page);

        // An empty data object still yields the one component row.
        parser.parse(new JSONObject(), true);
        assertEquals(1, parser.getItemCount());
        // Row 0 is built as the v2 DDComponentSearch from the v3 style config.
        Object holder = parser.getViewHolder(viewContext, null, 0);
        assertTrue(holder instanceof DDComponentSearch);
        DDComponentSearch cmp = (DDComponentSearch) holder;
        // The component's view is put on screen before its SearchView is looked up.
        activity.setContentView(cmp.getView());
        SearchView box = findSearchView(cmp.getView());
        TextView hint = box.getTitleView();
        assertEquals("搜索新闻", hint.getText().toString());
        // The hint view carries a click listener, so a tap on the box is handled.
        assertTrue(hint.hasOnClickListeners());
    }

    /**
     * A component whose third-party source names a list node ("data.list") takes an answer without the list (its data a
     * string): the page is parsed, with the component's own row and no data.
     */
    @Test
    public void thirdPartyAnswerWithoutItsListNodeParses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDViewPropertiesContext.init(activity);
        DDStyleConfigSearch search = DDJsonUtils.parseBean(
                "{\"id\":\"s1\",\"view\":\"component_search\",\"name\":\"搜索新闻\",\"__meta__\":{\"cid\":\"7\"}}", DDStyleConfigSearch.class);
        DDViewConfigList page = new DDViewConfigList();
        page.add(search);
        DDViewContext viewContext = new DDViewContext(activity);
        DDComponentConfig source = new DDComponentConfig();
        source.ori_component_id = 7;
        source.out_data_source = DDJsonUtils.parseBean(
                "{\"enabled\":true,\"out_api_id\":\"news\",\"response\":{\"isStandard\":false,\"node\":\"data.list\"}}", DDDataSource.class);
        // The source config is attached as the only child of the view context's component config.
        viewContext.mComponentConfig = new DDComponentConfig();
        viewContext.mComponentConfig.children = Collections.singletonList(source);
        DDPageCmpsParser parser = new DDPageCmpsParser(viewContext, page);

        // The answer's data is an empty string, so the data.list path cannot be followed, and the
        // parse must still complete without throwing.
        parser.parse(new JSONObject("{\"code\":1,\"data\":\"\",\"msg\":\"暂无数据\"}"), true);
        assertEquals(1, parser.getItemCount());
        // The component's own row is still counted, but isParseEffective reports false.
        assertFalse(parser.isParseEffective());
    }

    /**
     * Returns the first SearchView found depth-first, or null.
     */
    private static SearchView findSearchView(android.view.View v) {
        if (v instanceof SearchView) return (SearchView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                SearchView s = findSearchView(g.getChildAt(i));
                if (s != null) return s;
            }
        }
        return null;
    }
}
