/*
 * A store, identified by id and shown by name.
 */
package com.alsavo.app.ebusiness.bean;

import com.alsavo.commons.bean.DDBaseBean;

/**
 * 店铺
 */
public class DDStoreBean extends DDBaseBean {
	public String id;
	public String name;
}
