package com.alsavo.commons.v3.config;

import com.google.gson.annotations.SerializedName;

import com.alsavo.commons.bean.DDConditionBean;

import java.io.Serializable;
import java.util.List;

/**
 * A global variable of the app config: its key, data type and default value, the model it is read
 * from, and whether it is reset at each launch.
 */
public class DDGlobalConfig implements Serializable {

    public String key;

    @SerializedName(value = "dataType", alternate = {"data_type"})
    public String dataType;

    @SerializedName(value = "defaultValue", alternate = {"default_value"})
    public String defaultValue;

    @SerializedName(value = "isLaunchReset", alternate = {"is_launch_reset"})
    public boolean isLaunchReset;

    @SerializedName(value = "modelSlug", alternate = {"model_slug"})
    public String modelSlug;

    public String expanding;

    public int limit;

    public List<DDConditionBean> conditions;
}
