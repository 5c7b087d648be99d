/*
 * Turns a JSON array into a list of per-row component beans for a timeline list, and builds one
 * ListUIItemTimeLine view per row from the parser's view config. Every row reports view type 0 out
 * of a single type, so all rows share one layout.
 */
package com.alsavo.listui.parse;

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
		return 1;
	}

	@Override
	protected int _getViewType(int position) {
		return 0;
	}

	@Override
	public Object _getItemView(DDViewContext context, DDViewGroup parent, int viewType, Object view) {
		// Returns null when no config is set; otherwise the config is cast to
		// DDComponentItemStyle, which the item view needs.
		return viewConfig != null ? new ListUIItemTimeLine(context, parent, (DDComponentItemStyle) viewConfig) : null;
	}

	@Override
	public Object _parseData(JSONArray array, boolean isLoadMore) {
		// Null or empty input gives null, not an empty list.
		if (array == null || array.length() <= 0) {
			return null;
		}
		try {
			DDComponentBean componentBean = new DDComponentBean();
			for (int i = 0; i < array.length(); i++) {
				// Each row gets its own bean carrying the shared view config, and its position is
				// its index in the array.
				DDComponentBean itemcomponent = new DDComponentBean(viewConfig);
				DDContentBean item = new DDContentBean(array.getJSONObject(i));
				itemcomponent.position = i;
				itemcomponent.item = item;
				componentBean.cmpItems.add(itemcomponent);
			}
			// Only the item list is returned. Any exception, such as an element that is not a JSON
			// object, drops every row already built and ends in the null below.
			return componentBean.cmpItems;
		} catch (Exception e) {
		}
		return null;
	}
}
