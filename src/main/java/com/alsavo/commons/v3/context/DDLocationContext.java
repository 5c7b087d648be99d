/*
 * Supplies values for "location." keys by calling methods of a location manager class looked up by
 * name through DDReflect, converting each result to a string. Failures are printed and answered
 * with an empty string, except in getLocation, which returns null.
 */
package com.alsavo.commons.v3.context;

import android.text.TextUtils;

import com.alsavo.base.reflect.DDReflect;
import com.alsavo.commons.v3.listener.DDSyncObtainDataListener;

import java.io.Serializable;

public class DDLocationContext implements Serializable {
    private static String CLASS_MAP = "com.alsavo.map.api.DDMap";

    /**
     * Always returns "" without any lookup.
     */
    public static String getAddress() {
        String value = "";
        return value;
    }

    public static String getPoint() {
        String value = "";
        try {
            // A null result, an absent class or a failed call all leave the empty default in
            // place.
            Object ret = DDReflect.on("com.alsavo.baseui.location.DDLocationManager").call("getLocationPoint").get();
            if (ret != null) {
                return ret.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String geLongitude() {
        String value = "";
        try {
            Object ret = DDReflect.on("com.alsavo.baseui.location.DDLocationManager").call("geLongitude").get();
            if (ret != null) {
                value = ret.toString();
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getLatitude() {
        String value = "";
        try {
            Object ret = DDReflect.on("com.alsavo.baseui.location.DDLocationManager").call("getLatitude").get();
            if (ret != null) {
                value = ret.toString();
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getLocation(DDSyncObtainDataListener l) {
        try {
            // Takes the listener so that getContextValue can pass it through. A non-String result
            // fails the cast, is caught, and gives null.
            Object object = DDReflect.on("com.alsavo.baseui.location.DDLocationManager").call("getLocationInfo", l).get();
            return (String) object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
