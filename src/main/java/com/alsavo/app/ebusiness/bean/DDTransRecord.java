/*
 * One sale of a commodity: buyer's nick name, chosen property, number and time.
 */
package com.alsavo.app.ebusiness.bean;

import com.alsavo.commons.bean.DDBaseBean;

/**
 * 商品的一条交易记录
 */
public class DDTransRecord extends DDBaseBean {
	public String nick_name;
	public String property_name;
	public int number;
	public String action_time;
}
