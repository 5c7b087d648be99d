/*
 * Base bean for one input widget's configuration, read from a JSON string. The string constructor
 * reads the plain fields, turns the "required" and "removed" text into booleans, picks fieldType
 * and extraSettings from the nested extra_data object, and finally calls parseParameter so that
 * subclasses can read their own settings. modelId is not read from the JSON; it is set only
 * through setModelId.
 */
package com.alsavo.manager.publish.bean;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;

import java.io.Serializable;

/**
 * 输入控件基类 从JSON解析控件的配置
 */
public class InputBaseBean implements Serializable {

    /**
     * 控件id
     */
    private String id;
    /**
     * 控件名称
     */
    protected String name;
    /**
     * 控件key
     */
    protected String key;
    /**
     * 控件是否必须
     */
    protected boolean required;
    /**
     * 控件数据类型
     */
    protected String dataType;
    /**
     * 控件默认数据
     */
    protected String defaultValue;
    /**
     * 控件是否移除
     */
    protected boolean removed;
    /**
     * 关联模型
     */
    protected String subDataModel;
    /**
     * Both are filled from extra_data in the constructor, not from top-level keys.
     */
    protected String fieldType;
    protected String extraSettings;
    /**
     * 控件所属模型id
     */
    protected String modelId;

    public InputBaseBean() {
        super();
    }

    /**
     * An empty input leaves every field at its default and skips parseParameter. Otherwise
     * parseParameter runs inside this superclass constructor, before any subclass field
     * initializers have run.
     */
    public InputBaseBean(String input) {
        if (TextUtils.isEmpty(input))
            return;
        this.id = DDJsonUtils.parseJsonBykey(input, "id");
        this.name = DDJsonUtils.parseJsonBykey(input, "name");
        this.key = DDJsonUtils.parseJsonBykey(input, "key");
        this.dataType = DDJsonUtils.parseJsonBykey(input, "data_type");
        this.defaultValue = DDJsonUtils.parseJsonBykey(input, "default_value");
        this.subDataModel = DDJsonUtils.parseJsonBykey(input, "sub_data_model");
        // 字串转boolean
        String ismust = DDJsonUtils.parseJsonBykey(input, "required");
        // A missing "required" keeps false; per Boolean.parseBoolean, any text other than "true"
        // (in any case) also gives false.
        if (!TextUtils.isEmpty(ismust)) {
            this.required = Boolean.parseBoolean(ismust);
        }
        // 控件移除状态
        String removePara = DDJsonUtils.parseJsonBykey(input,
                "removed");
        if (!TextUtils.isEmpty(removePara)) {
            this.removed = Boolean.parseBoolean(removePara);
        }
        // 编辑控件
        String extra = DDJsonUtils.parseJsonBykey(input, "extra_data");
        // Without extra_data, fieldType and extraSettings stay null.
        if (!TextUtils.isEmpty(extra)) {
            // 配置控件类型fieldType
            String typeTemp = DDJsonUtils.parseJsonBykey(extra, "widget_type");
            // widget_type wins over field_type: {"widget_type":"date","field_type":"text"} gives
            // fieldType "date". When widget_type is empty, field_type is used even if it is empty
            // too.
            if (!TextUtils.isEmpty(typeTemp)) {
                this.fieldType = typeTemp;
            } else {
                this.fieldType = DDJsonUtils.parseJsonBykey(extra, "field_type");
            }
            // 配置控件类型setting
            String settingTemp = DDJsonUtils.parseJsonBykey(extra,
                    "widget_type_setting");
            // The same precedence applies to the settings: widget_type_setting first, then
            // field_type_setting.
            if (!TextUtils.isEmpty(settingTemp)) {
                this.extraSettings = settingTemp;
            } else {
                this.extraSettings = DDJsonUtils.parseJsonBykey(extra,
                        "field_type_setting");
            }
        }
        // 由子类解析各自控件的参数
        parseParameter();
    }

    /**
     * 子类覆盖此方法解析控件所需的参数
     */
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

    public void setDataType(String dataType) {
        this.dataType = dataType;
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

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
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

    public String getSubDataModel() {
        return subDataModel;
    }

    public void setSubDataModel(String subDataModel) {
        this.subDataModel = subDataModel;
    }

}
