/*
 * One page of recharge records, with a count from the server.
 */
package com.alsavo.app.ebusiness.bean;

import com.alsavo.commons.bean.DDBaseBean;

import java.util.List;

/**
 * 一页充值记录
 */
public class DDChargeBean extends DDBaseBean {
	public int count;
	public List<DDChargeRecordBean> data;
}
