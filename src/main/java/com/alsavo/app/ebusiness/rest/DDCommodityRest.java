/*
 * Issues product-page requests through DDRest: cart quantity updates, paged trade records,
 * promotions, coupon claims and shop tags, with youzan/ routes beside the plain ones. Every method
 * is static, builds at most a small body or parameter set and hands the caller's callback straight
 * on.
 */
package com.alsavo.app.ebusiness.rest;

import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDProductsInfo;
import com.alsavo.app.ebusiness.bean.DDPromotion;
import com.alsavo.app.ebusiness.bean.DDTransRecord;
import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.baseui.rest.DDRest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDCommodityRest {

    /**
     * 更新选购数量信息
     * @param itemList
     * @param callback
     */
    public static void editCommodity(List<DDCommodityInfo> itemList, final ArrayRCB<DDProductsInfo> callback) {
        // Unlike DDCartRest.editProducts, which PUTs every serialized field to the same cart/
        // route, this sends only id and number per item and expects an array reply; an item that
        // fails to put is skipped.
        JSONArray data = new JSONArray();
        for (DDCommodityInfo commodityInfo : itemList) {
            JSONObject json;
            try {
                json = new JSONObject();
                json.put("id", commodityInfo.getId());
                json.put("number", commodityInfo.getNumber());
                data.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        DDRest.PUT("cart/", data, callback);
    }

    /**
     * 获取交易记录
     * @param itemId
     * @param page
     * @param callback
     */
    public static void getTransRecords(final String itemId, int page, ArrayRCB<DDTransRecord> callback) {
        // Paging uses the caller's page with a fixed size of 20; the item id goes into the path
        // here but into an id parameter in the youzan variant.
        DDParamter paras = new DDParamter();
        paras.add("api.page", page);
        paras.add("api.size", 20);
        DDRest.GET("trans_records/" + itemId + "/", paras, callback);
    }


    /**
     * 获取交易记录
     * @param itemId
     * @param page
     * @param callback
     */
    public static void getTransRecordsByYouzan(final String itemId, int page, ArrayRCB<DDTransRecord> callback){
        DDParamter paras = new DDParamter();
        paras.add("api.page", page);
        paras.add("api.size", 20);
        paras.add("id", itemId);
        DDRest.GET("youzan/product_trades/", paras, callback);
    }

    /**
     * 获取促销信息
     * @param itemId
     * @param callback
     */
    public static void getPromotions(final String itemId, final ArrayRCB<DDPromotion> callback) {
        DDRest.GET("product_promotions/" + itemId + "/", callback);
    }

    /**
     * 获取有赞促销信息
     * @param itemId
     * @param callback
     */
    public static void getPromotionsByYouzan(final String itemId, final ArrayRCB<DDPromotion> callback){
        // The id is placed in the query string directly rather than through DDParamter as
        // getTransRecordsByYouzan does.
        DDRest.GET("youzan/product_promotions/?id=" + itemId,callback);
    }


    /**
     * 领取优惠券
     * @param couponId
     * @param callback
     */
    public static void getCoupon(final String couponId, final ObjectRCB<JSONObject> callback){
        DDRest.GET("get_coupon/" + couponId + "/",callback);
    }

    /**
     * 获取有赞店铺标签
     * @param objectRCB
     */
    public static void getYouzanShopTags(ObjectRCB<JSONArray> objectRCB){
        DDRest.GET("youzan/shop_tags/", objectRCB);
    }
}
