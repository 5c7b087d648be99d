/*
 * Follows the same flow as the comment parser, but for a custom-layout area: one JSON object
 * becomes a single bean carrying the style config. Each position is shown with a
 * DDCustomLayoutParent built from that config.
 */
package com.alsavo.baseui.parse;

import com.alsavo.baseui.component.v2.custom.DDCustomLayoutParent;
import com.alsavo.baseui.component.v3.DDStyleDetailCustomArea;
import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

import org.json.JSONObject;

/**
 * 自定义布局排版解析器
 */
public class DDParseDataCustom extends DDBaseParser {

	public DDParseDataCustom(DDStyleDetailCustomArea viewConfig) {
		super(viewConfig);
	}

	@Override
	public Object _parseData(JSONObject obj, boolean isRefresh, boolean isload_item_data_url) {
		DDComponentBean componentBean = new DDComponentBean(viewConfig);
		componentBean.item = new DDContentBean(obj);
		return componentBean;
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
	public Object _getItemView(DDViewContext context, DDViewGroup parent, int position, Object data) {
		// The constructor accepts only a DDStyleDetailCustomArea, which is the type this cast
		// expects.
		return new DDCustomLayoutParent(context, parent, (DDStyleDetailCustomArea) viewConfig);
	}

}
