/*
 * Lays out a JSON array as rows of three items. _parseData groups consecutive entries into row
 * beans, pads the last row with empty content beans and returns the list of rows. Each row is
 * drawn by a view the controller builds from viewConfig. For diffing, a row is identified by the
 * id of its first item.
 */
package com.alsavo.baseui.parse;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.component.v3.DDCmpItemStyle;
import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDComponentStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.controller.DDViewController;
import com.alsavo.view.DDViewGroup;

import org.json.JSONArray;

public class DDParseDataDislocate extends DDBaseParser {

	public DDParseDataDislocate(DDViewConfig config) {
		super(config);
	}

	@Override
	public Object _getItemView(DDViewContext context, DDViewGroup parent, int position, Object data) {
		// Returns null when no config was given; otherwise the controller picks the view from
		// viewConfig.
		return viewConfig != null ? DDViewController.getView(context, parent, viewConfig) : null;
	}

	/**
	 * Row width, used both to decide when a row is full and to pad the last row.
	 */
	private final int DATA_COUNT = 3;

	@Override
	protected Object _parseData(JSONArray array, boolean isRefresh) {
		if (array == null || array.length() <= 0)
			return null;
		Object obj = null;
		try {
			DDComponentBean totalBean = new DDComponentBean();
			// Any other config type throws ClassCastException; the catch below logs it and the
			// method returns null.
			DDCmpItemStyle cmpDisConfig = DDCmpItemStyle.class.cast(viewConfig);
			int arrayLength = array.length();
			DDComponentBean cmpBean = new DDComponentBean(cmpDisConfig);

			for (int i = 0; i < arrayLength; i++) {
				DDComponentBean itemCmpBean = new DDComponentBean(cmpDisConfig);
				itemCmpBean.item = new DDContentBean(array.getJSONObject(i));
				cmpBean.cmpItems.add(itemCmpBean);
				// 最后一个数据，当数据源 的item数不够时，添加对齐的布局
				if (i == arrayLength - 1) {
					// Padding runs before the fullness check, so the last row also reaches three.
					// Example: 4 items give rows [0,1,2] and [3,blank,blank], and 5 items give a
					// second row [3,4,blank].
					if ((arrayLength % DATA_COUNT) == 1) {
						DDComponentBean itemCmpBean1 = new DDComponentBean(cmpDisConfig);
						itemCmpBean1.item = new DDContentBean();
						DDComponentBean itemCmpBean2 = new DDComponentBean(cmpDisConfig);
						itemCmpBean2.item = new DDContentBean();
						cmpBean.cmpItems.add(itemCmpBean1);
						cmpBean.cmpItems.add(itemCmpBean2);
					} else if ((arrayLength % DATA_COUNT) == 2) {
						DDComponentBean itemCmpBean1 = new DDComponentBean(cmpDisConfig);
						itemCmpBean1.item = new DDContentBean();
						cmpBean.cmpItems.add(itemCmpBean1);
					}
				}
				if (cmpBean.cmpItems.size() == DATA_COUNT || i == arrayLength - 1) {
					totalBean.cmpItems.add(cmpBean);
					// 最后一个数据之后，不再创建
					if (i < arrayLength - 1) {
						cmpBean = new DDComponentBean(cmpDisConfig);
					}
				}
			}
			obj = totalBean.cmpItems;
		} catch (Exception e) {
			DDLog.e("Dislocate _parseData Error:" + e);
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	protected int _getViewTypeCount() {
		return 1;
	}

	@Override
	protected int _getViewType(int position) {
		return 0;
	}

	@Override
	protected boolean hasHeaderView() {
		try {
			if (viewConfig != null) {
				// True only when the header is set visible and has a widget; a null config or a
				// failed cast falls back to the base answer.
				return !((DDComponentStyle) viewConfig).headerIsVisiable || ((DDComponentStyle) viewConfig).headerWidget == null ? false
						: true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.hasHeaderView();
	};

	@Override
	public int getPageSizeWhileloadMore() {
		// 18 is a multiple of three, so a full page fills six rows with no blanks.
		return 18;
	};

	@Override
	public boolean areItemsTheSame(Object oldData, Object newData) {
		if (oldData == null || newData == null || !newData.getClass().equals(newData.getClass()))
			return false;

		if (oldData instanceof DDComponentBean && newData instanceof DDComponentBean) {
			DDComponentBean oldBean = (DDComponentBean) oldData;
			DDComponentBean newBean = (DDComponentBean) newData;
			// Rows with no items never match. A row's first item is always a parsed array entry,
			// since blanks only end the last row.
			if (oldBean.cmpItems.isEmpty() || newBean.cmpItems.isEmpty())
				return false;
			return oldBean.cmpItems.get(0).item.id.equals(newBean.cmpItems.get(0).item.id);// 取每一条百搭的第一条的id比较，不同就刷新所有条目
		} else {
			return false;
		}
	};

	@Override
	public boolean areContentsTheSame(Object oldData, Object newData) {
		return super.areContentsTheSame(oldData, newData);
	};
}
