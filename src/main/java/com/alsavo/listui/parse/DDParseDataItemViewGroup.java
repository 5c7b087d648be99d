/*
 * Builds every row from the same view config via DDViewController and parses rows from a JSON
 * array, given directly or found under the config's binding key. In the object form, each element
 * lacking an indexpic key is wrapped as an indexpic value in place, then the array goes through
 * the array parser. organizeDataStructure first offers all current data to the decoration step and
 * uses its result when non-null. Header checks read DDComponentStyle; no-data checks read
 * DDComponentItemStyle.
 */
package com.alsavo.listui.parse;

import android.text.TextUtils;

import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.alsavo.commons.v3.config.DDComponentStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.controller.DDViewController;
import com.alsavo.view.DDViewGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDParseDataItemViewGroup extends DDBaseParser {

	public DDParseDataItemViewGroup(DDViewConfig viewConfig) {
		super(viewConfig);
	}

	@Override
	public Object _getItemView(DDViewContext context, DDViewGroup parent, int position, Object item) {
		return DDViewController.getView(context, parent, viewConfig);
	}

	@Override
	public Object _parseData(JSONArray data, boolean needClear) {
		if (data != null && data.length() > 0) {
			try {
				DDComponentBean component = new DDComponentBean();
				for (int i = 0; i < data.length(); i++) {
					DDComponentBean item = new DDComponentBean();
					item.position = i;
					item.count = data.length();

					DDContentBean _item = new DDContentBean(data.getJSONObject(i));
					item.item = _item;

					component.cmpItems.add(item);
				}

				return component.cmpItems;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public Object organizeDataStructure() {
		// 1、数据装饰
		Object decoratedData = getDecoratedData(this, getCmpRealAllData());
		// A null decoration falls back to the base organization.
		if (decoratedData != null) {
			return decoratedData;
		}
		return super.organizeDataStructure();
	}

	@Override
	public Object _parseData(JSONObject data, boolean isAppend, boolean needClear) {
		// 1、客户定义的JSON Key
		String bindingKey = viewConfig.getBindingKey();

		// 2、检查Key的合法一致性
		if (TextUtils.isEmpty(bindingKey) || data == null || !data.has(bindingKey)) {
			return null;
		}

		// 3、取客户定义的数据
		try {
			// The bound value must be an array; anything else throws and null is returned.
			JSONArray customJSONArray = data.getJSONArray(bindingKey);
			if (customJSONArray != null && customJSONArray.length() > 0) {
				for (int i = 0; i < customJSONArray.length(); i++) {
					// A non-object element throws, and the whole call returns null.
					JSONObject itemObject = customJSONArray.getJSONObject(i);
					// For example, {"w":1} becomes {"indexpic":{"w":1}}, while an element already
					// holding indexpic stays unchanged.
					if (!itemObject.has("indexpic")) {
						JSONObject _jsonObject = new JSONObject();
						_jsonObject.put("indexpic", itemObject);
						// Replaces the element inside the bound array itself, so the array held in
						// data is changed too.
						customJSONArray.put(i, _jsonObject);
					}
				}
			}
			// isAppend is passed as needClear, which the array parser here does not read; an empty
			// array ends up as null.
			return _parseData(customJSONArray, isAppend);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected boolean hasHeaderView() {
		try {
			if (viewConfig != null) {
				// A config that is not a DDComponentStyle makes the cast throw; the catch then
				// defers to the base class.
				return ((DDComponentStyle) viewConfig).headerIsVisiable
						&& ((DDComponentStyle) viewConfig).headerWidget != null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.hasHeaderView();
	}

	@Override
	protected boolean hasNoDataLayout() {
		if (viewConfig != null && viewConfig instanceof DDComponentItemStyle) {
			return ((DDComponentItemStyle) viewConfig).nodataLayoutVisible
					&& ((DDComponentItemStyle) viewConfig).nodataLayout != null;
		}
		return super.hasNoDataLayout();
	}

	@Override
	protected DDViewConfig getNoDataLayoutConfig() {
		if (viewConfig != null && viewConfig instanceof DDComponentItemStyle) {
			return ((DDComponentItemStyle) viewConfig).nodataLayout;
		}
		return super.getNoDataLayoutConfig();
	}

	@Override
	protected int _getViewType(int position) {
		// A single view type, since every row is built from the same config.
		return 0;
	}

	@Override
	protected int _getViewTypeCount() {
		return 1;
	}
}
