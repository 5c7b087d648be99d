package com.alsavo.app.ebusiness.rest;

import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.baseui.rest.DDRest;

/**
 * Static wrappers over DDRest for the charge (payment) of an order.
 */
public class DDPayRest {

    /**
     * 获取订单支付（charge）页面的地址
     * @param orderNo 订单号
     * @param channel 支付渠道, null = 由支付页选择
     */
    public static void doCharge(String orderNo, String channel, ObjectRCB<String> callback) {
        DDParamter paras = new DDParamter();
        paras.add("order_no", orderNo);
        if (channel != null) {
            paras.add("channel", channel);
        }
        DDRest.POST("charges/", paras, callback);
    }
}
