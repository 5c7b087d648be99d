/*
 * Builds each row by passing the whole view config to DDViewController, so a row is whatever that
 * config describes. Data comes either from a JSON array of contents or from one object stored
 * under the config's binding key. The array form yields a list of row beans, while the object form
 * yields a single bean wrapping the bound object. Header and no-data checks read
 * DDComponentItemStyle fields. Margin rows come from DDComponentStyleBase margins only when the
 * config is one.
 */
package com.alsavo.listui.parse;

import android.text.TextUtils;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.controller.DDViewController;
import com.alsavo.view.DDViewGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDParseDataItemView extends DDBaseParser {

	public DDParseDataItemView(DDViewConfig viewConfig) {
		super(viewConfig);
	}

	@Override
	public Object _getItemView(DDViewContext context, DDViewGroup parent, int position, Object item) {
		// A null config gives no view.
		return viewConfig != null ? DDViewController.getView(context, parent, viewConfig) : null;
	}

	@Override
	protected Object _parseData(JSONArray data, boolean needClear) {
		// A null or empty array yields null.
		if (data != null && data.length() > 0) {
			try {
				DDComponentBean component = new DDComponentBean();
				int cmpCount = data.length();
				for (int i = 0; i < cmpCount; i++) {
					DDComponentBean item = new DDComponentBean();
					item.position = i;
					item.count = data.length();

					DDContentBean _item = new DDContentBean(data.getJSONObject(i));
					item.item = _item;

					component.cmpItems.add(item);
				}
				return component.cmpItems;
			} catch (Exception e) {
				DDLog.e("SingleCard _parseData Error:" + e);
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected Object _parseData(JSONObject data, boolean isAppend, boolean needClear) {
		// 1、客户定义的JSON Key
		String bindingKey = viewConfig.getBindingKey();

		// 2、检查Key的合法一致性
		if (TextUtils.isEmpty(bindingKey) || data == null || !data.has(bindingKey)) {
			return null;
		}

		// 3、取客户定义的数据
		try {
			// If the key holds an array or a primitive, getJSONObject throws and the method
			// returns null; isAppend and needClear are not read.
			JSONObject customJSON = data.getJSONObject(bindingKey);
			if (customJSON != null) {
				DDComponentBean cmpItems = new DDComponentBean();
				cmpItems.item = new DDContentBean(customJSON);
				// Returned as one bean rather than a list, unlike the array form.
				return cmpItems;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected boolean hasHeaderView() {
		try {
			if (viewConfig != null) {
				// The cast fails for configs that are not DDComponentItemStyle; the catch then
				// falls through to the base class answer.
				return ((DDComponentItemStyle) viewConfig).headerIsVisiable
						&& ((DDComponentItemStyle) viewConfig).headerWidget != null;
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
    protected boolean hasTopMarginView() {
        // Configs without item margins defer to the base class.
        if (!(viewConfig instanceof DDComponentStyleBase)) {
            return super.hasTopMarginView();
        }
        DDMargins margins = ((DDComponentStyleBase)viewConfig).getItemMargin();
        // A form's style has no item margin. A margin row needs both a positive margin and isViewNeedMarginData(), which this class
        // inherits. Values are read before recycle().
        boolean hasTopMarginView = margins.getTop() > 0 && isViewNeedMarginData();
        margins.recycle();
        return hasTopMarginView;
    }

    @Override
    protected boolean hasBottomMarginView() {
        if (!(viewConfig instanceof DDComponentStyleBase)) {
            return super.hasBottomMarginView();
        }
        DDMargins margins = ((DDComponentStyleBase)viewConfig).getItemMargin();
        boolean hasBottomMarginView = margins.getBottom() > 0 && isViewNeedMarginData();
        margins.recycle();
        return hasBottomMarginView;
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
