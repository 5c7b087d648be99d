/*
 * Builds the data and the view of the load-more row. Whatever the JSON holds, the data is a bean
 * carrying only the view config, and each row view is a new ItemViewLoading built on that same
 * config.
 */
package com.alsavo.baseui.parse;

import com.alsavo.baseui.component.v2.ItemViewLoading;
import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

import org.json.JSONObject;

/**
 * 底部加载更多解析器: the one "holder_loading_more" row that DDPageCmpsParser.addLoadingMore puts at
 * a list's end while more can come.
 */
public class DDParseDataLoadingMore extends DDBaseParser {

	public DDParseDataLoadingMore(DDViewConfig viewConfig) {
		super(viewConfig);
	}

	@Override
	protected Object _parseData(JSONObject obj, boolean isRefresh, boolean isload_item_data_url) {
		// obj and both flags are ignored, so a refresh or a reload gives the same bean.
		return new DDComponentBean(viewConfig);
	}

	@Override
	public Object _getItemView(DDViewContext context, DDViewGroup parent, int position, Object data) {
		return new ItemViewLoading(context, parent, viewConfig);
	}
}
