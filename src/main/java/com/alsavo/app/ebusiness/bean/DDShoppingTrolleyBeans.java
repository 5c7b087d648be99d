/*
 * The trolley, with valid items grouped by store and invalid items in one flat list.
 */
package com.alsavo.app.ebusiness.bean;

import com.alsavo.commons.bean.DDBaseBean;

import java.util.List;

/**
 * 购物车 (v2): 按店铺分组的有效商品, 以及失效商品
 */
public class DDShoppingTrolleyBeans extends DDBaseBean {
	public List<DDShoppingTrolleyBean> valid;
	public List<DDCommodityInfo> invalid;
}
