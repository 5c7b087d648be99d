/*
 * Parser for a search component whose items are DDComponentSearch views built from the search
 * style config; it takes nothing from the response data.
 */
package com.alsavo.baseui.parse;

import com.alsavo.baseui.component.v2.DDComponentSearch;
import com.alsavo.baseui.component.v3.DDStyleConfigSearch;
import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.config.DDComponentStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

import org.json.JSONArray;

public class DDParseDataSearch extends DDBaseParser {

	public DDParseDataSearch(DDStyleConfigSearch style) {
		super(style);
	}

	@Override
	protected Object _parseData(JSONArray jsonData, boolean isRefresh) {
		// Whatever the array holds, a refresh yields one empty bean and a load-more yields null.
		return isRefresh ? new DDComponentBean() : null;
	}

	@Override
	public Object _getItemView(DDViewContext viewContext, DDViewGroup container, int position, Object convertView) {
		return new DDComponentSearch(viewContext, container, viewConfig);
	}

	@Override
	protected boolean hasHeaderView() {
		// Needs both the visible flag and a header widget; with no config the base answer is used.
		if (viewConfig != null) return ((DDStyleConfigSearch) viewConfig).headerIsVisiable && ((DDComponentStyle) viewConfig).headerWidget != null;
		return super.hasHeaderView();
	}

	@Override
	protected int _getViewTypeCount() {
		return 1;
	}

	@Override
	protected int _getViewType(int position) {
		return 0;
	}
}
