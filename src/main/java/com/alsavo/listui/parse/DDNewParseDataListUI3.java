/*
 * Parses a JSON array of contents into per-row beans and supplies views for a staggered grid, each
 * content row being a ListUiItem3 built from the shared item style. getItemView maps adapter
 * positions to header, top-margin, bottom-margin or content rows. Header and margin views are
 * stretched across every span. Content positions are shifted back by the number of leading extra
 * rows before _getItemView is called. Header, no-data layout and margins are read from the same
 * style object.
 */
package com.alsavo.listui.parse;

import android.support.v7.widget.StaggeredGridLayoutManager;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.listui.templets.ListUiItem3;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import org.json.JSONArray;

public class DDNewParseDataListUI3 extends DDBaseParser {

	public DDNewParseDataListUI3(DDComponentItemStyle viewConfig) {
		super(viewConfig);
	}

	@Override
	public Object _getItemView(DDViewContext context, DDViewGroup parent,
			int position, Object item) {
		ListUiItem3 listUiItem3 = null;
		if (viewConfig != null) {
			listUiItem3 = new ListUiItem3(context, parent,
					(DDComponentItemStyle) viewConfig);
		}
		return listUiItem3;
	}

	@Override
	public Object getItemView(final DDViewContext context,
			final DDViewGroup parent, final int position,
			final int currentCmpDateWholeCount, final Object datas) {
		// With a header, position 0 is the header, 1 is the top margin if there is one, the last
		// position is the bottom margin if there is one, and everything else is content.
		if (hasHeaderView()) {
			if (position == 0) {
				DDViewCmp headerView = (DDViewCmp) getItemheaderView(context, parent,
						position, datas);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; setFullSpan makes the view take the
                // whole row across all columns instead of one column.
                StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                        -1, -2);
                lp.setFullSpan(true);
                headerView.getView().setLayoutParams(lp);
                return headerView;
			} else if (hasTopMarginView() && position == 1) {
				DDViewCmp marginView = (DDViewCmp) getItemMarginView(context, parent, viewConfig);
	             StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
	                        -1, -2);
	                lp.setFullSpan(true);
	                marginView.getView().setLayoutParams(lp);
	                return marginView;
            } else if (position == currentCmpDateWholeCount - 1 && hasBottomMarginView()) {
                DDViewCmp marginView = (DDViewCmp) getItemMarginView(context, parent, viewConfig);
                StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                        -1, -2);
                lp.setFullSpan(true);
                marginView.getView().setLayoutParams(lp);
                return marginView;
            } else {
				if (hasTopMarginView()) {
					// Skips header and top margin; for example, position 5 becomes content item 3.
					return _getItemView(context, parent, position - 1 - 1, datas);
				} else {
					// Only the header precedes content here, so position 5 becomes content item 4.
					return _getItemView(context, parent, position - 1, datas);
				}
			}
		} else {
            // Without a header the top margin, if any, takes position 0.
            if (hasTopMarginView() && position == 0) {
                DDViewCmp marginView = (DDViewCmp) getItemMarginView(context, parent, viewConfig);
                StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                        -1, -2);
                lp.setFullSpan(true);
                marginView.getView().setLayoutParams(lp);
                return marginView;
            } else if (position == currentCmpDateWholeCount - 1 && hasBottomMarginView()) {
                DDViewCmp marginView = (DDViewCmp) getItemMarginView(context, parent, viewConfig);
                StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                        -1, -2);
                lp.setFullSpan(true);
                marginView.getView().setLayoutParams(lp);
                return marginView;
            } else {
                if (hasTopMarginView()) {
                    // For example, position 4 becomes content item 3 behind the top margin.
                    return _getItemView(context, parent, position - 1, datas);
                } else {
                    return _getItemView(context, parent, position, datas);
                }
            }
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object _parseData(JSONArray data, boolean needClear) {
		if (data != null && data.length() > 0) {
			try {
				DDComponentBean component = new DDComponentBean();
				int cmpCount = data.length();
				for (int i = 0; i < cmpCount; i++) {
					DDComponentBean item = new DDComponentBean();
					item.position = i;
					// Each bean records the size of this batch, not of the whole list.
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
		DDMargins margins = ((DDComponentItemStyle) viewConfig)
				.getItemMargin();
		// A null margin counts as no top margin row.
		return margins!=null && margins.getTop() > 0;
	}

	@Override
	protected boolean hasBottomMarginView() {
		DDMargins margins = ((DDComponentItemStyle) viewConfig)
				.getItemMargin();
		return margins!=null && margins.getBottom() > 0;
	}

	@Override
	protected int _getViewTypeCount() {
		// Every content row uses type 0, since all are ListUiItem3 built from the same style.
		return 1;
	}

	@Override
	protected int _getViewType(int position) {
		return 0;
	}

	@Override
	protected boolean isViewNeedMarginData() {
		return true;
	}
}
