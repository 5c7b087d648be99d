/*
 * Cart contents with the selected total, delivery fee, original total, promotions and coupons,
 * filled by Gson.
 */
package com.alsavo.app.ebusiness.bean;

import com.alsavo.commons.bean.DDBaseBean;

import java.util.ArrayList;
import java.util.List;

public class DDProductsInfo extends DDBaseBean {

	public float total;// 用户选择的所有商品总计
	/**
	 * Starts as an empty list but can become null through setProducts or deserialization, which
	 * getProductsSize allows for by returning 0.
	 */
	public List<DDCommodityInfo> products = new ArrayList<>();// 购物车列表
	public float express_fee;// 订单快递费
	public float origin_total; // 商品原始总价
	public String discount_info; // 优惠信息描述
	public List<String> promotions; // 参加的优惠活动的列表
	public DDCoupon coupon; //选中的优惠券
	public List<DDCoupon> coupons; //可选的优惠券

	public float getTotal() {
		return total;
	}

	public void setTotal(float total) {
		this.total = total;
	}

	public List<DDCommodityInfo> getProducts() {
		return products;
	}

	public void setProducts(List<DDCommodityInfo> products) {
		this.products = products;
	}
	
	public int getProductsSize() {
		return products == null ? 0 : products.size();
	}

	@Override
	public String toString() {
		// Shows only the total and the product list.
		return "DDProductsInfo [total=" + total + ", products=" + products + "]";
	}

}
