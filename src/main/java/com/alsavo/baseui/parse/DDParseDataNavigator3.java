/*
 * Parser for a navigator component: the view comes from DDViewController using the stored config,
 * and is null without one. Data goes through the base parser unchanged.
 */
package com.alsavo.baseui.parse;

import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.controller.DDViewController;
import com.alsavo.view.DDViewGroup;

import org.json.JSONArray;

public class DDParseDataNavigator3 extends DDBaseParser {

	public DDParseDataNavigator3(DDViewConfig style) {
		super(style);
	}

	@Override
	public Object _getItemView(DDViewContext viewContext, DDViewGroup container, int position, Object convertView) {
		return viewConfig == null? null : DDViewController.getView(viewContext, container, viewConfig);
	}
	
	@Override
	protected Object _parseData(JSONArray jsonData, boolean isRefresh) {
		return super._parseData(jsonData, isRefresh);
	}

	@Override
	protected int _getViewTypeCount() {
		// Zero view types are declared, while each position answers type 0.
		return 0;
	}

	@Override
	protected int _getViewType(int position) {
		return 0;
	}

}
