/*
 * Address result with latitude, longitude and address text, all held as strings.
 */
package com.alsavo.commons.v2.bean;

import android.text.TextUtils;

/**
 * 自定义返回地址bean
 *
 */
public class DDAddress extends DDBaseBean {
    public String lat;
    public String lng;
    public String address;

    /**
     * True when any one of the three fields is null or empty.
     */
    public boolean isEmpty() {
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng) || TextUtils.isEmpty(address)) {
            return true;
        }
        return false;
    }
}
