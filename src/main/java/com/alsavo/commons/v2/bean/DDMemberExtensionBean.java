package com.alsavo.commons.v2.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * An extension field of a member profile: its field key, shown name, type (e.g. "text",
 * "image"), value and whether it is shown and editable.
 */
public class DDMemberExtensionBean implements Serializable {

	private String field;
	private String name;
	private String field_type;
	private String value;
	private int is_show = 1;
	private int is_edit = 1;

	public DDMemberExtensionBean() {
	}

	public DDMemberExtensionBean(String field, String value) {
		this.field = field;
		this.value = value;
	}

	public boolean isSameField(String field) {
		return TextUtils.equals(this.field, field);
	}

	public String getField() {
		return field;
	}

	public String getName() {
		return name;
	}

	public String getField_type() {
		return field_type == null ? "" : field_type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isShowabled() {
		return is_show == 1;
	}

	public boolean isEditabled() {
		return is_edit == 1;
	}
}
