/*
 * Parses a JSON array of contents into row beans and records a numeric type per row, taken from
 * each content's style string. That type drives both the adapter view type and the look of the
 * ListUiItem7 built for the row. mItemTypes is indexed by the positions _getItemView and
 * _getViewType receive, so _parseData must fill it before views are requested. Each _getItemView
 * call rewrites fields of the shared style object for its type before constructing the item.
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
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.listui.templets.ListUiItem7;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DDNewParseDataListUI7 extends DDBaseParser {
	/**
	 * One entry per parsed row across all appended batches, in row order.
	 */
	private List<Integer> mItemTypes = new ArrayList<Integer>();

	public DDNewParseDataListUI7(DDComponentItemStyle viewConfig) {
		super(viewConfig);
	}

	@Override
	public Object _getItemView(DDViewContext context,DDViewGroup parent, int position, Object item) {
		ListUiItem7 listUiItem7 = null;
		if (viewConfig != null) {
			((DDComponentItemStyle) viewConfig).isIndexPicVisiable = true;
			// Position must be below mItemTypes.size(), or get throws.
			int _type = mItemTypes.get(position);
			// The shared style keeps whatever the previous row set, so every branch sets style.
			// Types 6 and 7 also zero the pic size and set a 0.5 ratio, and the default sets
			// 160x120 with ratio 0. Types 5, 1 and 2 keep the previous row's pic settings.
			switch (_type) {
			case 5:
				((DDComponentItemStyle) viewConfig).style = 2;
				break;
			case 1:
				((DDComponentItemStyle) viewConfig).style = 0;
				break;
			case 2:
				((DDComponentItemStyle) viewConfig).style = 0;
				break;
			case 7:
				((DDComponentItemStyle) viewConfig).setIndexPicWidth(0);
				((DDComponentItemStyle) viewConfig).setIndexPicHeight(0);
				((DDComponentItemStyle) viewConfig).indexPicWHScale = 0.5f;
				((DDComponentItemStyle) viewConfig).style = 3;
				break;
			case 6:
				((DDComponentItemStyle) viewConfig).setIndexPicWidth(0);
				((DDComponentItemStyle) viewConfig).setIndexPicHeight(0);
				((DDComponentItemStyle) viewConfig).indexPicWHScale = 0.5f;
				((DDComponentItemStyle) viewConfig).style = 3;
				break;
			// Covers 3, the fallback type, as well as 0, 4 and any other number.
			default:
				((DDComponentItemStyle) viewConfig).setIndexPicWidth(160);
				((DDComponentItemStyle) viewConfig).setIndexPicHeight(120);
				((DDComponentItemStyle) viewConfig).indexPicWHScale = 0.0f;
				((DDComponentItemStyle) viewConfig).style = 1;
				break;
			}
			listUiItem7 = new ListUiItem7(context, parent, (DDComponentItemStyle) viewConfig);
		}
		return listUiItem7;
	}

	@Override
	public Object _parseData(JSONArray data, boolean needClear) {
		// A refresh drops all earlier types; otherwise this batch's types are appended after
		// earlier pages.
		if (needClear) {
			mItemTypes.clear();
		}
		// Remembered so a failed batch can roll back only the entries it added.
		int startSize = mItemTypes.size();
		if (data != null && data.length() > 0) {
			try {
				DDComponentBean component = new DDComponentBean();
				for (int i = 0; i < data.length(); i++) {
					DDComponentBean item = new DDComponentBean();
					item.position = i;
					item.count = data.length();

					DDContentBean _item = new DDContentBean(data.getJSONObject(i));
					try {
						// For example, style "5" adds 5, an empty style adds 3, and "abc" fails
						// parseInt and adds 3.
						if (!TextUtils.isEmpty(_item.getStyle())) {
							mItemTypes.add(Integer.parseInt(_item.getStyle()));
						} else {
							mItemTypes.add(3);
						}
					} catch (Exception e) {
						DDLog.w("ListUI7 add item type error:"+e);
						mItemTypes.add(3);
					}

					item.item = _item;

					component.cmpItems.add(item);
				}
				return component.cmpItems;
			} catch (JSONException e) {
				// Removes this batch's partial entries so the list stays aligned with the rows
				// actually kept.
				mItemTypes.subList(startSize, mItemTypes.size()).clear();
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected int _getViewType(int position) {
		if (mItemTypes != null && mItemTypes.size() > 0
				&& position < mItemTypes.size()) {
			int type = mItemTypes.get(position);
			// Types 6 and 7 configure the style identically in _getItemView, so they can share
			// recycled views.
			if (type == 7) {
				return 6;
			}
			// For example, 9 or -1 becomes 0; a position beyond the list also gives 0 below.
			if (type < 0 || type >= _getViewTypeCount()) {
				return 0;
			}
			return type;
		}
		return 0;
	}

	@Override
	protected int _getViewTypeCount() {
		// Seven view types are reported. _getViewType returns the parsed style number as the type,
		// mapping 7 to 6 and other out-of-range numbers to 0, which share their layouts.
		return 7;
	}

	@Override
	protected boolean isViewNeedMarginData() {
		return true;
	}
	
	@Override
	protected boolean hasHeaderView() {
		if (viewConfig != null) {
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
        DDMargins margins = ((DDComponentItemStyle)viewConfig).getItemMargin();
        // A null margin means no top margin row.
        return margins!=null && margins.getTop() > 0;
    }

    @Override
    protected boolean hasBottomMarginView() {
        DDMargins margins = ((DDComponentItemStyle)viewConfig).getItemMargin();
        return margins!=null && margins.getBottom() > 0;
    }
}
