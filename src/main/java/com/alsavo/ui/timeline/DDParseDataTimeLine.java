/*
 * Parses a JSON array into a list of component beans for a timeline list that has a single view
 * type, and builds each row as a ListUIItemTimeLine from this parser's view config.
 */
package com.alsavo.ui.timeline;

import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.listui.templets.ListUIItemTimeLine;
import com.alsavo.view.DDViewGroup;

import org.json.JSONArray;

public class DDParseDataTimeLine extends DDBaseParser {

    public DDParseDataTimeLine(DDViewConfig viewConfig) {
        super(viewConfig);
    }

    @Override
    protected int _getViewTypeCount() {
        // Only one row layout exists, so every position reports type 0.
        return 1;
    }

    @Override
    protected int _getViewType(int position) {
        return 0;
    }

    @Override
    public Object _getItemView(DDViewContext viewContext, DDViewGroup viewGroup, int position, Object viewData) {
        // Without a view config no row can be built, so null is returned; the config must be a
        // DDComponentItemStyle for the cast to work.
        if (viewConfig != null) {
            return new ListUIItemTimeLine(viewContext, viewGroup, (DDComponentItemStyle) viewConfig);
        }
        return null;
    }

    @Override
    public Object _parseData(JSONArray array, boolean isRefresh) {
        // Returns null for a null or empty array. For an array of 3 objects, it returns a list of
        // 3 beans with positions 0, 1 and 2, each wrapping its JSON object in a DDContentBean.
        if (array != null && array.length() > 0) {
            try {
                // firstCmp serves only as a holder for its cmpItems list, which becomes the
                // result.
                DDComponentBean firstCmp = new DDComponentBean();
                for (int i = 0; i < array.length(); i++) {
                    DDComponentBean cmp = new DDComponentBean(viewConfig);
                    DDContentBean item = new DDContentBean(array.getJSONObject(i));
                    cmp.position = i;
                    cmp.item = item;
                    firstCmp.cmpItems.add(cmp);
                }
                return firstCmp.cmpItems;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
