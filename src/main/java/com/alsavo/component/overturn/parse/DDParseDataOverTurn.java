/*
 * Parser for the over-turn component. It creates one DDComponentContainerOverTurn per row, always
 * with view type 0. It wraps a JSON array of content objects into a single group of beans. It
 * shows a header only when the style config enables one and supplies a widget for it.
 */
package com.alsavo.component.overturn.parse;

import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.config.DDComponentStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.overturn.DDComponentContainerOverTurn;
import com.alsavo.component.overturn.config.DDComponentOverTurnStyleConfig;
import com.alsavo.view.DDViewGroup;

import org.json.JSONArray;
import org.json.JSONException;

public class DDParseDataOverTurn extends DDBaseParser {

	public DDParseDataOverTurn(DDComponentOverTurnStyleConfig parentStyleConfigOverTurn) {
		super(parentStyleConfigOverTurn.configConvert());
	}

	@Override
	public Object _getItemView(DDViewContext context, DDViewGroup parent, int index, Object object) {
		// The index and object are not used. viewConfig is cast to the over-turn style config, so
		// it must be of that type.
		return new DDComponentContainerOverTurn(context, parent, (DDComponentOverTurnStyleConfig) viewConfig);
	}

	@Override
	protected int _getViewType(int index) {
		return 0;
	}

	@Override
	protected int _getViewTypeCount() {
		return 1;
	}

	@Override
	public Object _parseData(JSONArray array, boolean ifPaseHeader) {
		if (array != null && array.length() > 0) {
			try {
				final DDComponentBean componentBean = new DDComponentBean();
				final DDComponentBean componentBean_t = new DDComponentBean();
				for (int i = 0; i < array.length(); i++) {
					final DDComponentBean temp = new DDComponentBean();
					temp.item = new DDContentBean(array.getJSONObject(i));
					componentBean_t.cmpItems.add(temp);
				}
				componentBean.cmpItems.add(componentBean_t);
				return componentBean.cmpItems;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected boolean hasHeaderView() {
		try {
			if (viewConfig != null) {
				return ((DDComponentStyle) viewConfig).headerIsVisiable && ((DDComponentStyle) viewConfig).headerWidget != null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when viewConfig is null or the cast throws.
		return super.hasHeaderView();
	}

}
