/*
 * Static wrappers that build relative paths for the payment and order endpoints and hand them,
 * with the caller's callback, to DDRest's GET, POST or PATCH. There is no state, so each call
 * stands alone and can be made in any order.
 */
package com.alsavo.app.purchase.rest;

import com.alsavo.app.purchase.model.OrderModel;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.baseui.rest.DDRest;

import org.json.JSONObject;

//
// 订单接口
//
public class DDPurchaseRest {
    
    /**
     * 请求支持的支付渠道
     * 
     * @param rcb
     */
    public static void getPayChannels(ObjectRCB<String> rcb) {
        String url = "pay/channels/";
        DDRest.GET(url, rcb);
    }
    
    /**
     * 获取订单详情
     * 
     * @param rcb
     */
    public static void getOrderDetail(String orderId, ObjectRCB<OrderModel> rcb) {
        // The id goes into the path as given, so "123" gives "pay/orders/123/".
        String url = String.format("pay/orders/%s/", orderId);
        DDRest.GET(url, rcb);
    }
    
    /**
     * 发起支付
     * 
     * @param rcb
     */
    public static void pay(String orderId, String channel, ObjectRCB<String> rcb) {
        String url = "pay/charge/";
        // The order id and channel go in the POST body as order_no and channel rather than in the
        // path.
        DDParamter paramter = new DDParamter();
        paramter.put("order_no", orderId);
        paramter.put("channel", channel);
        DDRest.POST(url, paramter, rcb);
    }
    
    /**
     * 同步支付结果
     */
    public static void syncPayResult(String orderId, String result) {
        // The result is appended as a query parameter, and PATCH gets a null callback, so the
        // response never reaches the caller.
        String url = String.format("orders/%s/pay_sync/?result=%s", orderId, result);
        DDRest.PATCH(url, null);
    }
    
    /**
     * 创建购买订单
     * 
     * @param rcb
     */
    public static void createOrder(DDParamter paramter, ObjectRCB<OrderModel> rcb) {
        String url = "pay/orders/";
        DDRest.POST(url, paramter, rcb);
    }
    
    /**
     * 获取购买订单
     * 
     * @param rcb
     */
    public static void getOrderList(ObjectRCB<String> rcb) {
        // Same path as createOrder; GET lists orders and POST creates one.
        String url = "pay/orders/";
        DDRest.GET(url, rcb);
    }
    
    
    public static void cancelOrder(String orderId, ObjectRCB<JSONObject> rcb) {
        String url = String.format("orders/%s/close/", orderId);
        DDRest.PATCH(url, rcb);
    }
}
