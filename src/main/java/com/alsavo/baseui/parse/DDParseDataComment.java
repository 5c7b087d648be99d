/*
 * Turns one JSON object into a comment component's data and view: _parseData wraps the object in a
 * DDContentBean inside a bean that carries the style config, and _getItemView builds a
 * DDComponentComment from that same config.
 */
package com.alsavo.baseui.parse;

import com.alsavo.baseui.component.v2.DDComponentComment;
import com.alsavo.baseui.component.v3.DDComponentStyleComment;
import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

import org.json.JSONObject;

/**
 * 评论组件解析器
 */
public class DDParseDataComment extends DDBaseParser {

	public DDParseDataComment(DDComponentStyleComment viewConfig) {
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
		// A single view type, so every position maps to type 0 and uses the same kind of holder.
		return 1;
	}

	@Override
	protected int _getViewType(int position) {
		return 0;
	}

	@Override
	public Object _getItemView(DDViewContext context, DDViewGroup parent, int position, Object data) {
		return new DDComponentComment(context, parent, viewConfig);
	}

}
