/*
 * Top-level preview response covering every store, together with the chosen delivery address and
 * platform coupon. Its two getters derive score values from the per-store previews and their
 * products instead of returning the fields of the same names.
 */
package com.alsavo.app.ebusiness.bean;

import android.text.TextUtils;

import com.alsavo.commons.bean.DDBaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DDOrderPreviewBeans extends DDBaseBean {
	public List<DDCoupon> coupons;
	public List<DDOrderPreviewBean> orders;
	public DDCoupon selectCoupon;
	public DDDeliveryAddress selectDeliveryAddress;
	public float total;
	/** 优惠描述  */
	@SerializedName(value = "discountInfo", alternate = { "discount_info" })
	public String discountInfo;
	public List<String> promotions;
	public int score; //单价所需的积分
	@SerializedName(value = "scoreId", alternate = { "score_id" })
	public String scoreId; //单价所需的具体积分
	@SerializedName(value = "scoreUnit", alternate = { "score_unit" })
	public String scoreUnit; //单价所需积分的名称
	/**
	 * Adds up the score of each store preview and ignores this object's own score field; for
	 * example previews with 10 and 25 give 35, and a null list gives 0.
	 */
	public int getScore() {
		int score = 0;
		List<DDOrderPreviewBean> orderList = orders;
		if (orderList != null) {
			for (DDOrderPreviewBean previewBean : orderList) {
				score += previewBean.score;
			}
		}
		return score;
	}
	/**
	 * Returns the first non-empty unit in list order, checking a store preview's own unit before
	 * its products; gives an empty string when none is found, and never reads this object's own
	 * scoreUnit.
	 */
	public String getScoreUnit() {
		List<DDOrderPreviewBean> orderList = orders;
		if (orderList != null) {
			for (DDOrderPreviewBean previewBean : orderList) {
				String scoreUnit = previewBean.scoreUnit;
				if (!TextUtils.isEmpty(scoreUnit)) {
					return scoreUnit;
				}
				
				List<DDCommodityInfo> commodityInfos = previewBean.products;
				if (commodityInfos != null) {
					for (DDCommodityInfo info : commodityInfos) {
						String infoScoreUnit = info.scoreUnit;
						if (!TextUtils.isEmpty(infoScoreUnit)) {
							return infoScoreUnit;
						}
					} 
				}
			}
		}
		return "";
	}
	
}
