package com.alsavo.app.ebusiness.bean;

import com.alsavo.commons.bean.DDBaseBean;

/**
 * 虚拟币充值方案: 花 price 元得 value 个
 */
public class DDVirtualCurrencyBean extends DDBaseBean {
	public String id;
	public float price;
	public float value;
}
