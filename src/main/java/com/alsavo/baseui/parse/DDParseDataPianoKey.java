/*
 * Turns a JSON array of content objects into a list of component beans, one per object, and builds
 * a DDComponentPianokey view for items. When the data is organized, a decorated form of the full
 * data is preferred over the base layout.
 */
package com.alsavo.baseui.parse;

import com.alsavo.baseui.component.v2.DDComponentPianokey;
import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDComponentStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

import org.json.JSONArray;
import org.json.JSONException;

public class DDParseDataPianoKey extends DDBaseParser {

	public DDParseDataPianoKey(DDViewConfig viewConfig) {
		super(viewConfig);
	}

	@Override
	public Object _getItemView(DDViewContext viewContext, DDViewGroup container, int position, Object convertView) {
		return new DDComponentPianokey(viewContext, container, viewConfig);
	}

	@Override
	public Object _parseData(JSONArray jsonData, boolean isRefresh) {
		// Each bean records its index and the array length, e.g. three objects give positions 0, 1
		// and 2, each with count 3; the outer bean only collects the list. A JSONException
		// discards the partial list and returns null.
		if (jsonData != null && jsonData.length() > 0) {
			try {
				DDComponentBean bean = new DDComponentBean();
				for (int i = 0; i < jsonData.length(); i++) {
					DDComponentBean cmpBean = new DDComponentBean();
					DDContentBean content = new DDContentBean(jsonData.getJSONObject(i));
					cmpBean.position = i;
					cmpBean.count = jsonData.length();
					cmpBean.item = content;
					bean.cmpItems.add(cmpBean);
				}
				return bean.cmpItems;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public Object organizeDataStructure() {
		Object object = getDecoratedData(this, getCmpRealAllData());
		if(object != null){
			return object;
		}
		return super.organizeDataStructure();
	}
	@Override
	protected boolean hasHeaderView() {
		try {
			// A header counts only when the config is a DDComponentStyle with headerIsVisiable set
			// and a non-null headerWidget; a failed cast falls back to the base answer.
			if (viewConfig != null) return ((DDComponentStyle) viewConfig).headerIsVisiable && ((DDComponentStyle) viewConfig).headerWidget != null;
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
