/*
 * Static device and app getters that DDInternalContext reaches by reflection for "system." keys.
 * Each delegates to DDSystemUtils or DDUtil, or returns the constant "android". getCurrent_time
 * and getDeviceType simply return getCurrentTime and getType.
 */
package com.alsavo.commons.v3.context;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.utils.DDSystemUtils;
import com.alsavo.base.utils.DDUtil;

import java.io.Serializable;

public class DDSystemContext implements Serializable {

    public static String getDeviceName() {
        return DDSystemUtils.getDeviceToken();
    }

    public static String getVersion() {
        return DDSystemUtils.getAppVersionCode();
    }

    public static String getDeviceId() {
        return DDSystemUtils.getDeviceId(DDApplication.getApp());
    }

    public static String getOs() {
        return "android";
    }

    public static String getDeviceType() {
        return getType();
    }

    public static String getType() {
        return "android";
    }

    public static String getCurrent_time() {
        return getCurrentTime();
    }

    public static String getCurrentTime() {
        return DDUtil.converSimpleTime(System.currentTimeMillis());
    }
}
