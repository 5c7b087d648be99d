/*
 * A titled group of order extend fields as sent by the server, with plain getters for the title
 * and the fields.
 */
package com.alsavo.app.ebusiness.bean;

import com.alsavo.commons.bean.DDBaseBean;

import java.util.List;

/**
 * 一组订单扩展字段, 带组标题
 */
public class DDOrderExtendFieldModelGroup extends DDBaseBean {
	public String group_title;
	public List<DDOrderExtendField> fields;

	public String getGroup_title() {
		return group_title;
	}

	public List<DDOrderExtendField> getFields() {
		return fields;
	}
}
