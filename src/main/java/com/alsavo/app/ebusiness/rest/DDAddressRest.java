/*
 * Requests for the member's delivery addresses: the list and the default are GETs, add POSTs the
 * address as JSON, edit PUTs it to the address's own path and delete sends DELETE there. Each call
 * passes the caller's callback on to DDRest unchanged.
 */
package com.alsavo.app.ebusiness.rest;

import com.alsavo.app.ebusiness.bean.DDDeliveryAddress;
import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.rest.DDRest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static wrappers over DDRest for the member's delivery addresses.
 */
public class DDAddressRest {

    /** 收货地址列表 */
    public static void getDeliveryAddressList(ArrayRCB<DDDeliveryAddress> callback) {
        DDRest.GET("addresses/", callback);
    }

    /** 默认收货地址 */
    public static void getDefaultDeliveryAddress(ObjectRCB<DDDeliveryAddress> callback) {
        DDRest.GET("addresses/default/", callback);
    }

    /** 新增收货地址 */
    public static void addDeliveryAddress(DDDeliveryAddress address, ObjectRCB<DDDeliveryAddress> callback) {
        DDRest.POST("addresses/", toJson(address), callback);
    }

    /** 修改收货地址 */
    public static void editDeliveryAddress(DDDeliveryAddress address, ObjectRCB<DDDeliveryAddress> callback) {
        // The address's id picks the resource, e.g. id 12 gives addresses/12/, and the whole bean
        // is sent as the new body.
        DDRest.PUT("addresses/" + address.id + "/", toJson(address), callback);
    }

    /** 删除收货地址 */
    public static void deleteDeliveryAddress(DDDeliveryAddress address, ObjectRCB<org.json.JSONObject> callback) {
        DDRest.DELETE("addresses/" + address.id + "/", callback);
    }

    /**
     * Serializes through DDJsonUtils and reparses the text as org.json; text that cannot be parsed
     * gives an empty object, so the request still goes out with {}.
     */
    private static JSONObject toJson(DDDeliveryAddress address) {
        try {
            return new JSONObject(DDJsonUtils.toJson(address));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
