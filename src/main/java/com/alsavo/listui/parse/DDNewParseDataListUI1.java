/*
 * Turns a JSON array of contents into a list of per-row beans and builds a ListUiItem1 view for
 * each row from the shared item style. Styles 4 and 5 make rows alternate between two styles.
 * _getViewTypeCount reports two types and _getViewType returns the position's parity. _getItemView
 * overwrites the shared style for one construction and then restores it. Header, no-data layout
 * and margin rows are all decided from the same style object.
 */
package com.alsavo.listui.parse;

import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.listui.templets.ListUiItem1;
import com.alsavo.view.DDViewGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDNewParseDataListUI1 extends DDBaseParser {

	public DDNewParseDataListUI1(DDComponentItemStyle viewConfig) {
		super(viewConfig);
	}

	@Override
	public Object _getItemView(DDViewContext context,DDViewGroup parent, int position, Object parent2) {
		if (viewConfig != null) {
			// The configured style is saved before it is overwritten, so the restore below puts
			// back 4 or 5; without it, the next row would see 0–3 and stop alternating.
			int style = ((DDComponentItemStyle) viewConfig).style;
			if (viewConfig != null) {
				// Alternating styles: 4 switches between 0 and 1, 5 between 2 and 3
				if (style == 4) {
					((DDComponentItemStyle) viewConfig).style = position % 2 == 0 ? 0 : 1;
				} else if (style == 5) {
					((DDComponentItemStyle) viewConfig).style = position % 2 == 0 ? 2 : 3;
				}
				// Built while the shared style holds the per-row value. For example, style 5 at
				// position 3 gives 3 % 2 == 1, so this row is built with style 3 before 5 is put
				// back.
				ListUiItem1 listUiItem1 = new ListUiItem1(context, parent, (DDComponentItemStyle) viewConfig);
				((DDComponentItemStyle) viewConfig).style = style;
				return listUiItem1;
			}
		}
		// With no style configured, no item view is produced.
		return null;
	}

	@Override
	public Object _parseData(JSONArray data, boolean needClear) {
		// A null or empty array yields null rather than an empty list.
		if (data != null && data.length() > 0) {
			try {
				DDComponentBean component = new DDComponentBean();
				for (int i = 0; i < data.length(); i++) {
					DDComponentBean item = new DDComponentBean();
					item.position = i;
					// Position and count describe this batch only, so each call numbers its rows
					// from 0.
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

	/** A detail node's data: the one content its detail container fetched, shown as a one-item list. */
	@Override
	protected Object _parseData(JSONObject data, boolean isRefresh, boolean isload_item_data_url) {
		return data == null || data.length() == 0 ? null : _parseData(new JSONArray().put(data), isRefresh);
	}

	@Override
	protected int _getViewTypeCount() {
		// Two types only for the alternating styles, matching the parity from _getViewType; for
		// example, style 4 at position 7 is type 1.
		if (viewConfig != null) {
			int style = ((DDComponentItemStyle) viewConfig).style;
			if (style == 4) {
				return 2;
			} else if (style == 5) {
				return 2;
			}
		}
		return 1;
	}

	@Override
	protected int _getViewType(int position) {
		int _type = 0;
		if (viewConfig != null) {
			int style = ((DDComponentItemStyle) viewConfig).style;
			if (style == 4) {
				_type = position % 2;
			} else if (style == 5) {
				_type = position % 2;
			}
		}
		return _type;
	}

	@Override
	protected boolean isViewNeedMarginData() {
		return true;
	}
	
	@Override
	protected boolean hasHeaderView() {
		if (viewConfig != null) {
			// A header row needs both the visibility flag and a configured widget.
			return ((DDComponentItemStyle) viewConfig).headerIsVisiable
					&& ((DDComponentItemStyle) viewConfig).headerWidget != null;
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
        // Assumes viewConfig is a non-null DDComponentItemStyle. The top value is read before
        // recycle() is called on the margins.
        DDMargins margins = ((DDComponentItemStyle)viewConfig).getItemMargin();
        boolean hasTopMarginView = margins.getTop() > 0;
        margins.recycle();
        return hasTopMarginView;
    }

    @Override
    protected boolean hasBottomMarginView() {
        DDMargins margins = ((DDComponentItemStyle)viewConfig).getItemMargin();
        boolean hasBottomMarginView = margins.getBottom() > 0;
        margins.recycle();
        return hasBottomMarginView;
    }
}
