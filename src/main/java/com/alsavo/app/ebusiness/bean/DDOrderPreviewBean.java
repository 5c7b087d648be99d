/*
 * Preview of the part of an order that comes from one store, filled by Gson: products, available
 * and chosen coupons, totals, delivery fee and score cost.
 * DDCreateOrderRequestBean.convertOrderPreviewBeans reads its products, store, message,
 * promotions, selected coupon and extra fields, and equalsStore tells whether two previews come
 * from the same store.
 */
package com.alsavo.app.ebusiness.bean;

import android.text.TextUtils;

import com.alsavo.commons.bean.DDBaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONObject;

public class DDOrderPreviewBean extends DDBaseBean {
	public List<DDCoupon> coupons;
	public DDCoupon coupon;
	
	/** 商品集合 */
	public List<DDCommodityInfo> products;
	/** 用户选择的优惠券 */
	public DDCoupon selectCoupon;
	/**店铺**/
	public DDStoreBean store;
	/** 商品总金额 */
	public float total;
	/** 订单留言 */
	public String message;
	@SerializedName(value = "expressFee", alternate = { "express_fee" })
	public float expressFee;
	/** 是否参加优惠活动，具体活动列表返回的是活动类型Id对应活动列表Tab页的type_id */
	public List<String> promotions;
	/** 优惠信息描述 */
	@SerializedName(value = "discountInfo", alternate = { "discount_info" })
	public String discountInfo;
	/** 商品原始总价（未计算运费和优惠券） */
	@SerializedName(value = "originTotal", alternate = { "origin_total" })
	public float originTotal;
	public int score; //单价所需的积分
	@SerializedName(value = "scoreId", alternate = { "score_id" })
	public String scoreId; //单价所需的具体积分
	@SerializedName(value = "scoreUnit", alternate = { "score_unit" })
	public String scoreUnit; //单价所需积分的名称
	/**
	 * transient, so Gson neither reads nor writes it; it is filled in code and then copied into
	 * the request's extra_fields.
	 */
	public transient JSONObject extraFields; //为订单创建存储针对参加的优惠活动业务的数据
	
	/** 是否同一商家 */
	public boolean equalsStore(DDOrderPreviewBean previewBean) {
		if (previewBean != null) {
			DDStoreBean storeBean = store;
			DDStoreBean targetStoreBean = previewBean.store;
			// A missing store on either side counts as a different store, even when both are
			// missing.
			if (storeBean != null && targetStoreBean != null) {
				return TextUtils.equals(storeBean.id, targetStoreBean.id);
			}
		}
		return false;
	}
}
