package com.alsavo.app.ebusiness.bean;

import com.alsavo.commons.bean.DDBaseBean;

/**
 * 商品规格（购物车条目、订单条目的 sku）
 */
public class DDSku extends DDBaseBean {
	public String sku_id;
	/** 规格描述, 如 "颜色:白色;尺码:L" */
	public String properties_name;
}
