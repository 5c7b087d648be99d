/*
 * Maps each row of the confirm-order list to a slot in page_order and to that slot's layout,
 * stretching the single commodity slot into commodityCount rows. init fills confirmOrderMap and
 * finds commodityIndex; setCommodityCount and getItemViewType call it, so one of them must run
 * before getLayoutIdsByType. The type returned by getItemViewType is a page_order index, which
 * getComponentNameByType and getLayoutIdsByType take back.
 */
package com.alsavo.app.ebusiness.manager;

import com.alsavo.ebusiness.R;

import java.util.HashMap;
import java.util.Map;

public class DDConfirmOrderManager {

	public static final String COMPONENT_ADDRESS_EMPTY = "component_address_empty";
	public static final String COMPONENT_ADDRESS_EXACT = "component_address_exact";
	public static final String COMPONENT_COMMODITY = "component_commodity";
	public static final String COMPONENT_INFO_TOTAL = "component_info_total";
	public static final String COMPONENT_NOTIFICATION = "component_notification";
	public static final String COMPONENT_DIVIDER_HORIZONTAL_BLACK = "component_divider_horizontal_black";
	
	private Map<String, Integer> confirmOrderMap;
	
	private int commodityCount = 0;
	/**
	 * init overwrites this with the real slot of COMPONENT_COMMODITY, which is 2 in the order
	 * below.
	 */
	private int commodityIndex = 3;
	
	private String[] page_order = new String[]{
		COMPONENT_ADDRESS_EXACT,
		COMPONENT_DIVIDER_HORIZONTAL_BLACK,
		COMPONENT_COMMODITY,
		COMPONENT_INFO_TOTAL,
		COMPONENT_DIVIDER_HORIZONTAL_BLACK,
		COMPONENT_NOTIFICATION
	};
	
	//此方法只会在首次执行，以后都会有confirmOrderMap储存
	private synchronized void init(){
		if (confirmOrderMap == null) {
			confirmOrderMap = new HashMap<String, Integer>();
			confirmOrderMap.put(COMPONENT_ADDRESS_EMPTY, R.layout.eb_item_rv_confirm_order_address_empty);
			confirmOrderMap.put(COMPONENT_ADDRESS_EXACT, R.layout.eb_inner_common_address_exact);
			confirmOrderMap.put(COMPONENT_COMMODITY, R.layout.eb_item_rv_confirm_order_commodity);
			confirmOrderMap.put(COMPONENT_INFO_TOTAL, R.layout.eb_inner_co_order_preview_base);
			confirmOrderMap.put(COMPONENT_NOTIFICATION, R.layout.eb_item_rv_confirm_order_notification);
			confirmOrderMap.put(COMPONENT_DIVIDER_HORIZONTAL_BLACK, R.layout.eb_inner_divider_horizontal_black);
			
			int count = page_order.length;
			for (int i = 0; i < count; i++) {
				// Compares references; it matches because the array holds the same constant.
				if (page_order[i] == COMPONENT_COMMODITY) {
					commodityIndex = i;
				}
			}
		}
	}
	
	public void setCommodityCount(int commodityCount){
		init();
		this.commodityCount = commodityCount;
	}
	
	public int getItemCount(){
		// The commodity slot counts once in page_order but takes commodityCount rows: with 3
		// commodities 6 - 1 + 3 = 8 rows, with none 5.
		return page_order.length - 1 + commodityCount;
	}
	
	public int getItemViewType(int position){
		init();
		return getOrderPosition(position);
	}
	
	private int getOrderPosition(int position){
		if (position < commodityIndex) {
			return position;
		}
		//没有商品时跳过商品条目
		if (commodityCount == 0) {
			// With no commodities, rows from commodityIndex on move up one slot, so row 2 maps to
			// slot 3.
			return position + 1;
		}
		// With 3 commodities, rows 2, 3 and 4 all map to slot 2.
		if (commodityIndex + commodityCount > position) {
			return commodityIndex;
		}
		// Later rows step back over the extra rows: row 5 maps to 5 - 3 + 1 = 3, the total info
		// slot.
		return position - commodityCount + 1;
	}
	
	public String getComponentNameByType(int type){
		return page_order[type];
	}
	
	public int getLayoutIdsByType(int type){
		// Both divider slots give the same layout; COMPONENT_ADDRESS_EMPTY has a layout but no
		// slot, so no type reaches it.
		return confirmOrderMap.get(page_order[type]);
	}
	
}
