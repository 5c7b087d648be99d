package com.alsavo.commons.v2.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Response form of an outside API: standard (the framework's own format) or a JSON node holding
 * the list.
 */
public class DDOutResponse implements Serializable {

    @SerializedName(value = "isStandard", alternate = {"is_standard"})
    public boolean isStandard = true;
    public String node;
}
