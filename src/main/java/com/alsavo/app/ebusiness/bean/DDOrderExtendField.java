package com.alsavo.app.ebusiness.bean;

import android.text.TextUtils;

import com.alsavo.commons.bean.DDBaseBean;

import java.util.List;

/**
 * 订单扩展字段 (买家在确认订单时填写的一项, 如 "身份证号", "送达日期")
 */
public class DDOrderExtendField extends DDBaseBean {
	public String key;
	public String display_text;
	/** text_field, mul_field, bool_switch, single_picker, date_picker, date_time_picker; 空 = 只显示 */
	public String widget_type;
	/** text, number */
	public String data_type;
	public boolean required;
	public boolean editable = true;
	public List<String> options;
	/** 选项的默认值 */
	public String default_option;
	/** 已填写的值 */
	public String value;

	public String getKey() {
		return key;
	}

	public String getDisplayText() {
		return display_text;
	}

	public String getWidgetType() {
		return widget_type;
	}

	public String getData_type() {
		return data_type;
	}

	public boolean isRequired() {
		return required;
	}

	public boolean isEditable() {
		return editable;
	}

	public List<String> getOptions() {
		return options;
	}

	public String getValue() {
		return value;
	}

	/**
	 * The index of the default (or filled) option in options; -1 when there is none.
	 */
	public int getDefaultOptionindex() {
		String option = !TextUtils.isEmpty(value) ? value : default_option;
		return options == null || option == null ? -1 : options.indexOf(option);
	}
}
