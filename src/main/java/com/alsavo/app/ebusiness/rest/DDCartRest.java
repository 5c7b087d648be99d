/*
 * Builds request bodies for shopping-cart actions and passes them to DDRest, with one set of
 * methods for the plain cart routes and another for the routes under youzan/. Each method turns
 * its beans into a JSONObject or JSONArray, either field by field or by serializing through
 * DDJsonUtils and parsing the string back. It then issues one GET, POST or PUT and leaves the
 * reply to the caller's callback. The single-item delete and edit methods wrap the item in a
 * one-element list and delegate to the list versions, and no state is kept between calls.
 */
package com.alsavo.app.ebusiness.rest;

import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDOrderPreviewBeans;
import com.alsavo.app.ebusiness.bean.DDProductParamBean;
import com.alsavo.app.ebusiness.bean.DDProductsInfo;
import com.alsavo.app.ebusiness.bean.DDSettleRequestBean;
import com.alsavo.app.ebusiness.bean.DDShoppingTrolleyBeans;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.rest.DDRest;
import com.alsavo.ebusiness.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDCartRest {

    /**
     * 加入购物车
     * @param productsParam
     * @param callback
     */
    public static void addToCardByNative(DDProductParamBean productsParam, ObjectRCB<JSONObject> callback) {
        // The body carries only product, sku_id and number; if a put throws, the exception is
        // printed and the POST still goes out with the fields already set.
        JSONObject json = new JSONObject();
        try {
            json.put("product", productsParam.getProduct());
            json.put("sku_id", productsParam.getSku_id());
            json.put("number", productsParam.getNumber());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DDRest.POST("cart/", json, callback);
    }

    /**
     * 加入购物车
     * @param productsParam
     * @param callback
     */
    public static void addToCardByYouZan(DDProductParamBean productsParam, ObjectRCB<JSONObject> callback) {
        // The whole bean is serialized, so every field DDJsonUtils writes is sent, not only the
        // three the native variant picks out.
        DDRest.POST("youzan/cart/", DDJsonUtils.toJson(productsParam), callback);
    }

    /**
     * 获取购物车数据
     * @param callback
     */
    public static void getShoppingCartInfoByNative(ObjectRCB<DDShoppingTrolleyBeans> callback) {
        // Parsed into the same bean type as the youzan/ variant, but this route adds version=v2 to
        // the query.
        DDRest.GET("cart/?version=v2", callback);
    }

    /**
     * 获取购物车数据
     * @param callback
     */
    public static void getShoppingCartInfoByYouZan(ObjectRCB<DDShoppingTrolleyBeans> callback) {
        DDRest.GET("youzan/cart/", callback);
    }

    /**
     * 从购物车删除商品
     * @param goods
     * @param callback
     */
    public static void deleteFromCard(DDCommodityInfo goods, ObjectRCB<JSONObject> callback) {
        List<DDCommodityInfo> goodsList = new ArrayList<>();
        goodsList.add(goods);
        deleteFromCard(goodsList, callback);
    }

    /**
     * 从购物车删除商品
     * @param goods
     * @param callback
     */
    public static void deleteFromCard(List<DDCommodityInfo> goods, ObjectRCB<JSONObject> callback) {
        // The native route identifies cart lines by id alone, so the body is a bare array, e.g.
        // items with ids 5 and 9 give [5,9].
        JSONArray jsonArray = new JSONArray();
        for (DDCommodityInfo info : goods) {
            jsonArray.put(info.id);
        }
        DDRest.POST("cart/delete/", jsonArray, callback);
    }

    /**
     * 从购物车删除商品
     * @param goods
     * @param callback
     */
    public static void deleteFromCardByYouZan(List<DDCommodityInfo> goods, ObjectRCB<JSONObject> callback) {
        // This route identifies lines by product and SKU instead of id; an item without a sku gets
        // an empty sku_id, and an item whose fields fail to put is left out while the rest are
        // still sent.
        JSONArray jsonArray = new JSONArray();
        for (DDCommodityInfo info : goods) {
            JSONObject job = new JSONObject();
            try {
                job.put("product", info.product);
                job.put("sku_id", info.sku != null ? info.sku.sku_id : "");
                jsonArray.put(job);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        DDRest.POST("youzan/cart/delete/", jsonArray, callback);
    }

    /**
     * 编辑購物車的商品（选择、未选择  数量加减）
     * @param goods
     * @param callback
     */
    public static void editProduct(DDCommodityInfo goods, ObjectRCB<DDProductsInfo> callback) {
        List<DDCommodityInfo> goodsList = new ArrayList<>();
        goodsList.add(goods);
        editProducts(goodsList, callback);
    }

    /**
     * 编辑購物車的商品数量加减，和全选
     * @param goodsList
     * @param callback
     */
    public static void editProducts(List<DDCommodityInfo> goodsList, ObjectRCB<DDProductsInfo> callback) {
        // The serialize-and-parse round trip yields a JSONArray with every serialized field of
        // each item; if parsing fails the exception is printed, no request is sent and the
        // callback is not called.
        try {
            String json = DDJsonUtils.toJson(goodsList);
            JSONArray arry = new JSONArray(json);
            DDRest.PUT("cart/", arry, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 购物车修改购买商品的数量
     * @param productsParam
     * @param callback
     */
    public static void updateCartByYouZan(DDCommodityInfo productsParam, ObjectRCB<JSONObject> callback) {
        // Only product, sku_id and number are sent, with an empty sku_id when sku is null.
        JSONObject job = new JSONObject();
        try {
            job.put("product", productsParam.product);
            job.put("sku_id", productsParam.sku != null ? productsParam.sku.sku_id : "");
            job.put("number", productsParam.number);
            DDRest.POST("youzan/cart/update/", job, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 购物车结算
     * @param buy
     * @param callback
     */
    public static void settle(DDSettleRequestBean buy, ObjectRCB<DDOrderPreviewBeans> callback) {
        // A null request or a failed JSON conversion both fall through to onError with code -4 and
        // the localized settle-failure text; the success path returns right after the POST so
        // onError is not also called.
        if (buy != null) {
            try {
                JSONObject json = new JSONObject(DDJsonUtils.toJson(buy));
                DDRest.POST("settle/?version=v2", json, callback);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        callback.onError(new NetCode(-4, DDUIApplication.getApp().getString(R.string.eb_trolley_settle_fail)));
    }

    /**
     * 结算（确认订单页按优惠券重新结算）: the products with the chosen coupon, answered with the totals
     */
    public static void settle(List<DDProductParamBean> products, String coupon, ObjectRCB<DDProductsInfo> callback) {
        try {
            // The products are nested as an array under products next to the coupon string, e.g.
            // {"products":[...],"coupon":"abc"}.
            JSONObject json = new JSONObject();
            json.put("products", new JSONArray(DDJsonUtils.toJson(products)));
            json.put("coupon", coupon);
            DDRest.POST("settle/", json, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 购物车结算
     * @param goodsList
     * @param callback
     */
    public static void settleByYouZan(List<DDCommodityInfo> goodsList, ObjectRCB<JSONObject> callback) {
        // Each item becomes an object with product, number and sku_id (empty when sku is null); an
        // item that throws while being built is not added.
        JSONArray jsonArray = new JSONArray();
        for (DDCommodityInfo info : goodsList) {
            JSONObject job = new JSONObject();
            try {
                job.put("product", info.product);
                job.put("number", info.number);
                job.put("sku_id", info.sku != null ? info.sku.sku_id : "");

                // msg is added only when the item has at least one message, each map entry
                // becoming one key, so an item without messages has no msg key.
                if (info.messages != null && info.messages.size() > 0) {
                    JSONObject msgObject = new JSONObject();
                    for (Map.Entry<String, String> entry : info.messages
                            .entrySet()) {
                        msgObject.put(entry.getKey(), entry.getValue());
                    }
                    job.put("msg", msgObject);
                }

                jsonArray.put(job);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        DDRest.POST("youzan/cart/settle/", jsonArray, callback);
    }

    /**
     * 有赞立即购买
     * @param productsParam
     * @param callback
     */
    public static void buyByYouZan(DDProductParamBean productsParam, ObjectRCB<JSONObject> callback) {
        DDRest.POST("youzan/buy_now/", DDJsonUtils.toJson(productsParam), callback);
    }
}
