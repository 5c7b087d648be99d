/*
 * Parses data for a single-card component, either from a JSON array into a list of indexed beans
 * or from one JSON object into a bean taken under the config's binding key. Item views come from
 * DDViewController, or are null when there is no config.
 */
package com.alsavo.baseui.parse;

import android.text.TextUtils;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDComponentStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.controller.DDViewController;
import com.alsavo.view.DDViewGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDParseDataSingle extends DDBaseParser {

	public DDParseDataSingle(DDViewConfig style) {
		super(style);
	}

	@Override
	public Object _getItemView(DDViewContext viewContext, DDViewGroup container, int position, Object convertView) {
		return viewConfig == null? null : DDViewController.getView(viewContext, container, viewConfig);
	}
	
	@Override
	protected Object _parseData(JSONArray jsonData, boolean isRefresh) {
		if (jsonData != null && jsonData.length() > 0) {
			try {
				DDComponentBean bean = new DDComponentBean();
				// Each bean gets its index but, unlike the piano key parser, no count. Any
				// exception while reading an element is logged, and null is returned instead of a
				// partial list.
				for (int i = 0, j = jsonData.length(); i < j; i++) {
					DDComponentBean cmpBean = new DDComponentBean();
					DDContentBean content = new DDContentBean(jsonData.getJSONObject(i));
					cmpBean.position = i;
					cmpBean.item = content;
					bean.cmpItems.add(cmpBean);
				}
				return bean.cmpItems;
			} catch (Exception e) {
				DDLog.e("SingleCard _parseData Error:" + e);
				e.printStackTrace();
			}
		}
		return null;
	}
	
	@Override
	protected Object _parseData(JSONObject jsonData, boolean single,
			boolean isRefresh) {
		// Returns null when the binding key is empty or missing, or when its value is not a JSON
		// object, because getJSONObject throws then. Example: key "detail" with {"detail":{...}}
		// yields one bean wrapping the inner object.
		String bindingKey = viewConfig.getBindingKey();
		if (!TextUtils.isEmpty(bindingKey) && jsonData != null && jsonData.has(bindingKey)) {
			JSONObject transferResource;
			try {
				transferResource = jsonData.getJSONObject(bindingKey);
				if(transferResource != null){
					DDComponentBean bean = new DDComponentBean();
					bean.item = new DDContentBean(transferResource);
					return bean;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected boolean hasHeaderView() {
		try {
			// Only the visible flag counts here, with no header widget required; a failed cast
			// falls back to the base answer.
			if (viewConfig != null) return ((DDComponentStyle) viewConfig).headerIsVisiable;
		} catch (Exception e) {
			e.printStackTrace();
		}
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
