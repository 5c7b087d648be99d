/*
 * Fetches virtual currency plans, posts a purchase order by id and pages through charge records,
 * all through DDRest with no state beyond two string constants.
 */
package com.alsavo.app.ebusiness.rest;

import com.alsavo.app.ebusiness.bean.DDChargeBean;
import com.alsavo.app.ebusiness.bean.DDOrdersInfo;
import com.alsavo.app.ebusiness.bean.DDVirtualCurrencyBean;
import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.baseui.rest.DDRest;

import org.json.JSONException;
import org.json.JSONObject;

public class DDVirtualCurrencyRest {

    /**
     * Sent as platform with every plan request, so the request always names this platform.
     */
    private static final String PLATFORM_ANDROID = "android";
    /**
     * A value callers can pass as type to getPlans or getCharge.
     */
    public static final String TYPE_COIN = "coin";

    public static void getPlans(String type, ArrayRCB<DDVirtualCurrencyBean> callback) {
        DDParamter params = new DDParamter();
        params.put("type", type);
        params.put("platform", PLATFORM_ANDROID);
        DDRest.GET("virtual_currency/plans/", params, true, callback);
    }

    public static void postOrder(String orderId, ObjectRCB<DDOrdersInfo> callback) {
        try {
            JSONObject json = new JSONObject();
            json.put("id", orderId);
            DDRest.POST("virtual_currency/orders/", json, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void getCharge(String type, int page, final ObjectRCB<DDChargeBean> callback) {
        DDParamter params = new DDParamter();
        // Same paging as the trade-record calls: the caller's page with a fixed size of 20,
        // filtered by type.
        params.add("api.page", page);
        params.add("api.size", 20);
        params.add("type", type);
        DDRest.GET("virtual_currency/charge/", params, callback);
    }
}
