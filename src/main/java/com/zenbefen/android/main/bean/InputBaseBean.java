/*
 * Holds the description of one input field and fills it from a JSON string, reading each value by
 * key through DDJsonUtils.parseJsonBykey. The string constructor reads the top-level keys, then
 * the nested extra_data object for the field type and its settings, and finally calls
 * parseParameter, an empty hook that a subclass can override to read more from the same data.
 * modelId is never filled by parsing and is set only through its setter.
 */
package com.zenbefen.android.main.bean;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;

import java.io.Serializable;

/**
 * 输入框类型实体类
 */
public class InputBaseBean implements Serializable {
	// id
	private String id;
	// 名称
	protected String name;
	// key值
	protected String key;
	// 数据类型
	protected String dataType;
	// 默认值
	protected String defaultValue;
	// 是否必填
	protected boolean required;
	// 是否已移除
	protected boolean removed;
	// extraSetting
	protected String extraSettings;
	// 输入框类型
	protected String fieldType;
	// 模型id
	protected String modelId;

	public InputBaseBean() {
	}

	/**
	 * An empty or null string leaves every field at its default and skips parseParameter. Each
	 * boolean flag changes only when its text is non-empty, and Boolean.parseBoolean gives true
	 * only for "true" in any letter case, so "1" or "yes" give false.
	 */
	public InputBaseBean(String data) {
		if (!TextUtils.isEmpty(data)) {
			id = DDJsonUtils.parseJsonBykey(data, "id");
			name = DDJsonUtils.parseJsonBykey(data, "name");
			key = DDJsonUtils.parseJsonBykey(data, "key");
			dataType = DDJsonUtils.parseJsonBykey(data, "data_type");
			defaultValue = DDJsonUtils.parseJsonBykey(data, "default_value");
			String requireStr = DDJsonUtils.parseJsonBykey(data, "required");
			if (!TextUtils.isEmpty(requireStr)) {
				required = Boolean.parseBoolean(requireStr);
			}
			String removeStr = DDJsonUtils.parseJsonBykey(data, "removed");
			if (!TextUtils.isEmpty(removeStr)) {
				removed = Boolean.parseBoolean(removeStr);
			}
			String extrData = DDJsonUtils.parseJsonBykey(data, "extra_data");
			// Without extra_data, extraSettings and fieldType stay null.
			if (!TextUtils.isEmpty(extrData)) {
				extraSettings = DDJsonUtils.parseJsonBykey(extrData, "field_type_setting");
				fieldType = DDJsonUtils.parseJsonBykey(extrData, "field_type");
			}
			// Runs last so an override sees every parsed field; since it runs inside this
			// constructor, a subclass's own field initializers have not run yet and would
			// overwrite anything the override assigns to those fields.
			parseParameter();
		}
	}

	public void parseParameter() {

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String data_type) {
		this.dataType = data_type;
	}

	public boolean isRemoved() {
		return removed;
	}

	public void setRemoved(boolean removed) {
		this.removed = removed;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String default_value) {
		this.defaultValue = default_value;
	}

	public String getExtraSettings() {
		return extraSettings;
	}

	public void setExtraSettings(String extraSettings) {
		this.extraSettings = extraSettings;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

}
