/*
 * Builds the create-order request from an order preview. Each store's preview becomes one Order
 * holding one Item per product, while the delivery address, the promotion list and the platform
 * coupon chosen for the whole preview go on the top level. Order and Item are inner, non-static
 * classes, so instances are created as requestBean.new Order() and order.new Item().
 */
package com.alsavo.app.ebusiness.bean;

import com.alsavo.base.utils.DDUtil;
import com.alsavo.commons.bean.DDBaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 创建订单的请求参数（部分参数从确定订单接口获取）
 */
public class DDCreateOrderRequestBean extends DDBaseBean {

	/** 下单类型：score,积分,null,普通 */
	public String type;
	public String address; //配送地址Id
	public List<String> promotions; //参加的活动接口列表
	public List<Order> orders;
	public String coupon; //使用平台优惠券id
	
	public class Order {
		
		/** 使用平台优惠券id **/
		public String coupon; //使用平台优惠券id
		public String store; //商品所在的店铺ID
		public List<Item> items;
		public List<String> promotions; //参加的活动接口列表
		public String message; //订单留言
		public JSONObject extra_fields;
		
		public class Item {
			
			public String product; //商品产品ID
			/**
			 * Stays 0 when the product has no sku.
			 */
			public int sku_id; //商品规格ID
			public String cart_item; //购物车条目Id
			public int number; //购买数量
		}
	}
	
	public static DDCreateOrderRequestBean convertOrderPreviewBeans(DDOrderPreviewBeans beans) {
		DDCreateOrderRequestBean requestBean = null;
		
		if (beans != null) {
			requestBean = new DDCreateOrderRequestBean();
			List<DDOrderPreviewBean> beanList = beans.orders;
			if (beanList != null && !beanList.isEmpty()) {
				requestBean.orders = new ArrayList<DDCreateOrderRequestBean.Order>();
				for (DDOrderPreviewBean previewBean : beanList) {
					Order order = requestBean.new Order();
					// Created before the product check so the emptiness test below also works for
					// a store preview with no products.
					order.items = new ArrayList<DDCreateOrderRequestBean.Order.Item>();
					List<DDCommodityInfo> commodityInfos = previewBean.products;
					if (commodityInfos != null && !commodityInfos.isEmpty()) {
						for (DDCommodityInfo commodityInfo : commodityInfos) {
							Order.Item item = order.new Item();
							item.product = commodityInfo.product;
							DDSku sku = commodityInfo.sku;
							if (sku != null) {
								item.sku_id = DDUtil.parseInt(sku.sku_id);
							}
							item.number = commodityInfo.number;
							item.cart_item = commodityInfo.cart_item;
							order.items.add(item);
						}
						
						// Store, message, promotions, coupon and extra fields are copied only when
						// the preview has products.
						DDStoreBean storeBean = previewBean.store;
						if (storeBean != null) {
							order.store = storeBean.id;
						}
						order.message = previewBean.message;
						order.promotions = previewBean.promotions;
						DDCoupon coupon = previewBean.selectCoupon;
						if (coupon != null) {
							order.coupon = coupon.id;
						}
						order.extra_fields = previewBean.extraFields;
					}
					// A store preview with no products adds no order at all.
					if (!order.items.isEmpty()) {
						requestBean.orders.add(order);
					}
				}
			}
			// When no order has any items the whole request is null, the same as for null input;
			// for example a single preview with an empty product list gives null.
			if (requestBean.orders == null || requestBean.orders.isEmpty()) {
				return null;
			}
			DDDeliveryAddress deliveryAddress = beans.selectDeliveryAddress;
			if (deliveryAddress != null) {
				requestBean.address = deliveryAddress.id;
			}
			requestBean.promotions = beans.promotions;
			DDCoupon coupon = beans.selectCoupon;
			if (coupon != null) {
				requestBean.coupon = coupon.id;
			}
		}
		
		return requestBean;
	}
	
	public void setType(boolean isScoreAction) {
		// null marks an ordinary order; "score" marks a points order.
		type = isScoreAction ? "score" : null;
	}
}
