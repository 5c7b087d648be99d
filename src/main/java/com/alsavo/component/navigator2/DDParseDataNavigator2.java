/*
 * Groups incoming JSON items into rows of eachLineCount items and keeps a running row total across
 * refreshes and load-mores. It then chooses one of four row views by position: top, middle,
 * bottom, or normal when there is a single row. _getViewType reads rowCount, so the view types are
 * only right after _parseData has run for the data on screen.
 */
package com.alsavo.component.navigator2;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

import org.json.JSONArray;

public class DDParseDataNavigator2 extends DDBaseParser{

	/**
	 * These values are the cases of the switch in _getItemView, and there are four of them to
	 * match _getViewTypeCount.
	 */
	private final int TYPE_NORMAL = 0;
	private final int TYPE_TOP = 1;
	private final int TYPE_MIDDLE = 2;
	private final int TYPE_BOTTOM = 3;
	private DDStyleConfigNavigator2 itemConfig;
	/**
	 * Running row total. A refresh resets it to the rows of the batch and a load-more adds them.
	 * _getViewType uses it as the row count.
	 */
	private int rowCount = 0;

	public DDParseDataNavigator2(DDViewConfig config) {
		super(config);
	}

	@Override
	protected Object _parseData(JSONArray datas, boolean isRefresh) {
		if(datas!=null&&datas.length()>0){
			try {
				DDComponentBean cmpItem = new DDComponentBean();
				// If viewConfig is another type, this cast throws, the catch below swallows it,
				// and the method returns null.
				itemConfig = DDStyleConfigNavigator2.class.cast(viewConfig);
				int eachLineCount = itemConfig.eachLineCount;
				int len = datas.length();
				DDComponentBean itemCBean = new DDComponentBean();
				for (int i = 0; i < len; i++) {
					DDComponentBean bean = new DDComponentBean();
					bean.item = new DDContentBean(datas.getJSONObject(i));
					itemCBean.cmpItems.add(bean);

					// A row is closed when it is full or at the last item, so a short final row is
					// kept: for example, 7 items with eachLineCount 3 give rows of 3, 3 and 1. If
					// eachLineCount is zero or less, no row ever fills, and all items go into one
					// row at the end.
					if (itemCBean.cmpItems.size() == eachLineCount
							|| i == len - 1) {
						cmpItem.cmpItems.add(itemCBean);
						// A new row bean is made only when more items follow, so no empty row is
						// left behind after the last item.
						if(i<len-1)
							itemCBean = new DDComponentBean();
					}
				}

				if (isRefresh) {
					rowCount = cmpItem.cmpItems.size();
				} else {
					rowCount += cmpItem.cmpItems.size();
				}
				return cmpItem.cmpItems;
			}catch (Exception e){

			}
		}
		// Null, empty or failed input gives null and leaves rowCount as it was.
		return null;
	}

	@Override
	public Object _getItemView(DDViewContext context, DDViewGroup parentView, int position, Object content) {
		if(viewConfig == null)
			return null;
		else{
			int type = _getViewType(position);
			DDLog.e("DDParseDataNavigator2", "getViewType : " + type);
			switch (type){
				case TYPE_NORMAL:
					return new NavigatorView2_Normal(context, parentView, viewConfig);
				case TYPE_TOP:
					return new NavigatorView2_Top(context, parentView, viewConfig);
				case TYPE_MIDDLE:
					return new NavigatorView2_Middle(context, parentView, viewConfig);
				case TYPE_BOTTOM:
					return new NavigatorView2_Bottom(context, parentView, viewConfig);
				default:
					return new NavigatorView2_Normal(context, parentView, viewConfig);
			}
		}
	}

	@Override
	protected int _getViewType(int position) {
		if(viewConfig != null) {
			if(itemConfig == null)
				itemConfig = DDStyleConfigNavigator2.class.cast(viewConfig);
			// The row count is the number of rows the parser has produced so far.
			int result = rowCount;
			// With rowCount 3, positions 0, 1 and 2 give TYPE_TOP, TYPE_MIDDLE and TYPE_BOTTOM.
			// With rowCount 2 there is no middle row, and with rowCount 1, position 0 is
			// TYPE_NORMAL.
			if(position==0&&result==1)
				return TYPE_NORMAL;
			else if(position==0)
				return TYPE_TOP;
			else if(position==result-1)
				return TYPE_BOTTOM;
			else
				return TYPE_MIDDLE;
		}else
			return TYPE_NORMAL;
	}

	@Override
	protected boolean hasHeaderView() {
		if(viewConfig!=null){
			// The header shows only when the config's headerIsVisiable flag is set; without a
			// config the superclass decides.
			return (DDStyleConfigNavigator2.class.cast(viewConfig)).headerIsVisiable;
		}
		return super.hasHeaderView();
	}

	@Override
	protected int _getViewTypeCount() {	//共有四种view类型
		return 4;
	}
}
