/*
 * Order requests: two ways to create an order, detail, the extra fields a product needs at
 * checkout, an order list, and close, delete, receive and coin payment. Each builds its path from
 * an order number or product id and hands the callback to DDRest. The cart variant builds its JSON
 * body field by field, while the confirm-page variant serializes a request bean and posts it with
 * version=v2.
 */
package com.alsavo.app.ebusiness.rest;

import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDCreateOrderRequestBean;
import com.alsavo.app.ebusiness.bean.DDDeliveryAddress;
import com.alsavo.app.ebusiness.bean.DDOrderExtendFieldModelGroup;
import com.alsavo.app.ebusiness.bean.DDOrdersInfo;
import com.alsavo.app.ebusiness.bean.DDPayBean;
import com.alsavo.app.ebusiness.bean.DDProductsInfo;
import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.rest.DDRest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static wrappers over DDRest for the order endpoints: create, detail, close, delete, receive and pay.
 */
public class DDOrderRest {

    /**
     * 创建订单（购物车结算的商品）
     */
    public static void createOrders(DDProductsInfo productsInfo, DDDeliveryAddress address, String message, boolean isSendMsg, ObjectRCB<DDOrdersInfo> callback) {
        // Body shape: {"items": [{"product", "sku_id", "cart_item", "number"}, ...], "address",
        // "message", "is_send_msg"}, one item per good of productsInfo.
        JSONObject json = new JSONObject();
        try {
            JSONArray items = new JSONArray();
            for (DDCommodityInfo info : productsInfo.getProducts()) {
                JSONObject item = new JSONObject();
                item.put("product", info.product);
                // A good without a chosen SKU sends an empty sku_id instead of leaving the key
                // out.
                item.put("sku_id", info.sku != null ? info.sku.sku_id : "");
                item.put("cart_item", info.cart_item);
                item.put("number", info.number);
                items.put(item);
            }
            json.put("items", items);
            // With no address the value is null, which org.json's put treats as removing the key,
            // so the body then has no address field.
            json.put("address", address != null ? address.id : null);
            json.put("message", message);
            json.put("is_send_msg", isSendMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DDRest.POST("orders/", json, callback);
    }

    /**
     * 创建订单（确认订单页的请求参数）
     */
    public static void createOrders(DDCreateOrderRequestBean requestBean, ObjectRCB<DDPayBean> callback) {
        try {
            // If the serialized bean cannot be reparsed, the exception is printed and no request
            // is made, so the callback is never called.
            DDRest.POST("orders/?version=v2", new JSONObject(DDJsonUtils.toJson(requestBean)), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 订单详情
     */
    public static void getOrderInfo(String orderNo, ObjectRCB<DDOrdersInfo> callback) {
        DDRest.GET("orders/" + orderNo + "/", callback);
    }

    /**
     * 商品下单时要填写的扩展字段（分组）
     */
    public static void getOrderExtendFields(String productId, ArrayRCB<DDOrderExtendFieldModelGroup> callback) {
        DDRest.GET("products/" + productId + "/extra_fields/", callback);
    }

    /**
     * 有赞订单列表
     */
    public static void getYouzanOrderList(ArrayRCB<DDOrdersInfo> callback) {
        DDRest.GET("youzan/orders/", callback);
    }

    /**
     * 关闭（取消）订单
     */
    public static void closeOrders(DDOrdersInfo ordersInfo, ObjectRCB<JSONObject> callback) {
        // Close and receive are PUTs without a body on sub-paths of the order number, e.g.
        // order_no A1 gives orders/A1/close/.
        DDRest.PUT("orders/" + ordersInfo.order_no + "/close/", callback);
    }

    /**
     * 删除订单
     */
    public static void deleteOrders(DDOrdersInfo ordersInfo, ObjectRCB<JSONObject> callback) {
        DDRest.DELETE("orders/" + ordersInfo.order_no + "/", callback);
    }

    /**
     * 确认收货
     */
    public static void receiveOrders(DDOrdersInfo ordersInfo, ObjectRCB<JSONObject> callback) {
        DDRest.PUT("orders/" + ordersInfo.order_no + "/receive/", callback);
    }

    /**
     * 用虚拟币（余额）支付订单
     */
    public static void payVirtualCharge(String orderNo, ObjectRCB<Object> callback) {
        // Posts without a body; the order number alone names what is paid.
        DDRest.POST("orders/" + orderNo + "/pay_by_coin/", callback);
    }
}
