/*
 * The trolley's commodities, split into a valid list and an invalid list.
 */
package com.alsavo.app.ebusiness.bean;

import com.alsavo.commons.bean.DDBaseBean;

import java.util.List;

/**
 * 购物车: 有效商品和失效商品
 */
public class DDCommodityInfoCollection extends DDBaseBean {
	public List<DDCommodityInfo> valid;
	public List<DDCommodityInfo> invalid;
}
