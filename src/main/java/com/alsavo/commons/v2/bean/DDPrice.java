/*
 * Holds now, origin and division price strings, built from JSON text through DDJsonUtils;
 * createFromJson may return null.
 */
package com.alsavo.commons.v2.bean;

import android.support.annotation.Nullable;

import com.alsavo.commons.v3.utils.DDJsonUtils;

public class DDPrice extends DDBaseBean {

    public String now;
    public String origin;
    public String division;

    @Nullable
    public static DDPrice createFromJson(String json) {
        return DDJsonUtils.parseBean(json, DDPrice.class);
    }

}
