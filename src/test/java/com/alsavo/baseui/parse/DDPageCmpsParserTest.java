package com.alsavo.baseui.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.baseui.cmp.view.SearchView;
import com.alsavo.baseui.component.v2.DDComponentSearch;
import com.alsavo.baseui.component.v3.DDStyleConfigSearch;
import com.alsavo.baseui.parse.base.DDPageCmpsParser;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.properties.DDViewPropertiesContext;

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

        parser.parse(new JSONObject(), true);
        assertEquals(1, parser.getItemCount());
        Object holder = parser.getViewHolder(viewContext, null, 0);
        assertTrue(holder instanceof DDComponentSearch);
        DDComponentSearch cmp = (DDComponentSearch) holder;
        activity.setContentView(cmp.getView());
        SearchView box = findSearchView(cmp.getView());
        TextView hint = box.getTitleView();
        assertEquals("搜索新闻", hint.getText().toString());
        assertTrue(hint.hasOnClickListeners());
    }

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
