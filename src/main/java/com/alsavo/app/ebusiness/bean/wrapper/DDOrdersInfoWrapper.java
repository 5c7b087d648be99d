/*
 * One page of orders with a count. It is Serializable, so it can be written out whole.
 */
package com.alsavo.app.ebusiness.bean.wrapper;

import com.alsavo.app.ebusiness.bean.DDOrdersInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 一页订单
 */
public class DDOrdersInfoWrapper implements Serializable {
	public int count;
	public List<DDOrdersInfo> data;
}
