/*
 * Describes one form field by name and type, with flags that count as set only when their string
 * is exactly "1".
 */
package com.alsavo.commons.v2.bean;

import android.graphics.Color;
import android.text.TextUtils;

public class DDMessageBean extends DDBaseBean {


    private static final String TAG_REQUIRED = "1"; //必填
    private static final String TAG_MULTIPLE = "1";

    public static final String PREFIX_REQUIRED = "*";
    public static final String PREFIX_EMPTY = " ";

    public static final int COLOR_PREFIX_REQUIRED = Color.RED;

    public String name;
    public String required;
    public String multiple;
    public String type;

    /**
     * A null value or any other string, such as "true", gives false.
     */
    public boolean isMultiple() {
        return TextUtils.equals(TAG_MULTIPLE, multiple);
    }

    public boolean isRequired() {
        return TextUtils.equals(TAG_REQUIRED, required);
    }
}
