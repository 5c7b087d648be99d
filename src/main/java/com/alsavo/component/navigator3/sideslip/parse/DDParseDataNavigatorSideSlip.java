/*
 * Parses a JSON array of side-slip navigator entries into one DDComponentBean whose cmpItems hold
 * one child per element, each carrying its index and a DDContentBean built from that element. Item
 * views are built through DDViewController from the converted style config. There is a single view
 * type, and header visibility comes from the config's headerIsVisiable flag.
 */
package com.alsavo.component.navigator3.sideslip.parse;

import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.navigator3.sideslip.style.DDStyleConfigNavigatorSideSlip;
import com.alsavo.controller.DDViewController;
import com.alsavo.view.DDViewGroup;

import org.json.JSONArray;
import org.json.JSONException;

public class DDParseDataNavigatorSideSlip extends DDBaseParser {

	public DDParseDataNavigatorSideSlip(DDStyleConfigNavigatorSideSlip configNavigatorSideSlip) {
		// The style config is converted with configConvert before it reaches the base parser.
		super(configNavigatorSideSlip.configConvert());
	}

	@Override
	public Object _getItemView(DDViewContext viewContext, DDViewGroup parent, int position, Object itemView) {
		// Builds a fresh view on each call, ignoring position and the passed-in itemView; without
		// a config no view is made.
		return viewConfig != null ? DDViewController.getView(viewContext, parent, viewConfig) : null;
	}

	@Override
	protected Object _parseData(JSONArray jsonArray, boolean isAfterFilter) {
		try {
			// A null or empty array yields null, not an empty bean.
			if (jsonArray == null || jsonArray.length() <= 0) {
				return null;
			}
			DDComponentBean resultTemp = new DDComponentBean();
			for (int jsonArrayIndex = 0; jsonArrayIndex < jsonArray.length(); jsonArrayIndex++) {
				DDComponentBean dataBean = new DDComponentBean();
				DDContentBean contentBean = new DDContentBean(jsonArray.getJSONObject(jsonArrayIndex));
				// Element i becomes child i with position i, so an array of three objects gives
				// cmpItems with positions 0, 1 and 2.
				dataBean.position = jsonArrayIndex;
				dataBean.item = contentBean;
				resultTemp.cmpItems.add(dataBean);
			}
			return resultTemp;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected int _getViewTypeCount() {
		// One view type, so _getViewType always returns 0.
		return 1;
	}

	@Override
	protected boolean hasHeaderView() {
		if (viewConfig != null) {
			// Without a config the base class decides.
			return ((DDStyleConfigNavigatorSideSlip) viewConfig).headerIsVisiable;
		}
		return super.hasHeaderView();
	}

	@Override
	protected int _getViewType(int position) {
		return 0;
	}
}
