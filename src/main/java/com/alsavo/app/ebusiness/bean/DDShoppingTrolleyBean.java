/*
 * One store in the trolley, with its commodities.
 */
package com.alsavo.app.ebusiness.bean;

import com.alsavo.commons.bean.DDBaseBean;

import java.util.List;

/**
 * 购物车中一个店铺的商品
 */
public class DDShoppingTrolleyBean extends DDBaseBean {
	public DDStoreBean store;
	public List<DDCommodityInfo> items;
}
