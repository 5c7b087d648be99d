/*
 * Parser for the search widget. It reports a single view type (0), builds every item as a
 * DDSearchViewComponent from its config cast to DDSearchViewStyle, and ignores the JSON array. In
 * load mode it returns an empty DDComponentBean, otherwise null.
 */
package com.alsavo.search.component;

import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

import org.json.JSONArray;

public class DDParseDataXSearch extends DDBaseParser {
    public DDParseDataXSearch(DDSearchViewStyle config) {
        super(config);
    }

    @Override
    protected int _getViewTypeCount() {
        return 1;
    }

    @Override
    protected int _getViewType(int position) {
        return 0;
    }

    @Override
    public Object _getItemView(DDViewContext context, DDViewGroup parent, int viewType, Object data) {
        return new DDSearchViewComponent(context, parent, (DDSearchViewStyle) viewConfig);
    }

    @Override
    protected Object _parseData(JSONArray dataJsonList, boolean isLoadMode) {
        if (isLoadMode) {
            return new DDComponentBean();
        }
        return null;
    }
}
