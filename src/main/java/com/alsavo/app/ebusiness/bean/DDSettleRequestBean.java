/*
 * Builds the settlement request sent to the backend from three sources: cart store groups, order
 * previews, or a plain list of commodities. Products are grouped into one ItemBean per store. Each
 * converter creates the outer bean, then builds ItemBeans whose ProductBean lists are filled by
 * getProductBean, which copies product, SKU, cart item and quantity. ItemBean and ProductBean are
 * inner classes, so they are created through an owning instance with settleBean.new ItemBean() and
 * itemBean.new ProductBean().
 */
package com.alsavo.app.ebusiness.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alsavo.commons.bean.DDBaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传给后台结算的商品和数量信息
 */
public class DDSettleRequestBean extends DDBaseBean {
	/** item集合 */
	public List<ItemBean> items;
	/** 地址ID */
	public String address;
	/** 优惠券 全局优惠券 */
	public String coupon;
	public String type;

	/**
	 * Only checked commodities are copied, so a store whose items are all unchecked adds no
	 * ItemBean. Returns null for null input and also when no store has a checked item, so a null
	 * result means there is nothing to settle. For example, two stores with 2 and 0 checked items
	 * give items of size 1.
	 */
	public static DDSettleRequestBean convertStBeanListWhereIsCheckedTrue(List<DDShoppingTrolleyBean> data) {
		DDSettleRequestBean settleBean = null;
		if (data != null) {
			settleBean = new DDSettleRequestBean();
			for (DDShoppingTrolleyBean stBean : data) {
				List<DDCommodityInfo> commodityList = stBean.items;
				// 一个店铺一个ItemBean
				ItemBean itemBean = settleBean.new ItemBean();
				itemBean.products = new ArrayList<>();
				for (DDCommodityInfo info : commodityList) {
					if (info.isCheck) {
						ItemBean.ProductBean productBean = getProductBean(itemBean, info);
						itemBean.products.add(productBean);
					}
				}
				// Skipping before the store id is set keeps groups with no checked products out of
				// items entirely.
				if (itemBean.products.isEmpty()) {
					continue;
				}
				if (stBean.store != null) {
					itemBean.store = stBean.store.id;
				}
				// items is created lazily, so it stays null until the first non-empty group, and
				// the emptiness check after the loop relies on that.
				if (settleBean.items == null) {
					settleBean.items = new ArrayList<>();
				}
				settleBean.items.add(itemBean);
			}
			if (settleBean.items == null || settleBean.items.isEmpty()) {
				settleBean = null;
			}
		}
		return settleBean;
	}

	/**
	 * Unlike the cart converter, this copies every product of each preview without a checked
	 * filter. It also carries a per-store coupon and then the global coupon and delivery address.
	 * An order with a null product list is skipped. Returns null for null input, for null orders,
	 * or when no order contributed products.
	 */
	public static DDSettleRequestBean convertOrderPreviewBeans(DDOrderPreviewBeans orderPreviewBeans) {
		DDSettleRequestBean settleBean = null;
		if (orderPreviewBeans != null) {
			List<DDOrderPreviewBean> orders = orderPreviewBeans.orders;
			if (orders == null) {
				return null;
			}
			settleBean = new DDSettleRequestBean();
			for (DDOrderPreviewBean orderPreviewBean : orders) {
				List<DDCommodityInfo> commodityList = orderPreviewBean.products;
				if (commodityList == null) {
					continue;
				}
				// 一个店铺一个ItemBean
				ItemBean itemBean  = settleBean.new ItemBean();
				itemBean.products = new ArrayList<>();
				for (DDCommodityInfo info : commodityList) {
					ItemBean.ProductBean productBean = getProductBean(itemBean, info);
					itemBean.products.add(productBean);
				}
				if (itemBean.products.isEmpty()) {
					continue;
				}
				DDCoupon coupon = orderPreviewBean.selectCoupon;
				if (coupon != null) {
					itemBean.coupon = coupon.id;
				}
				DDStoreBean storeBean = orderPreviewBean.store;
				if (storeBean != null) {
					itemBean.store = storeBean.id;
				}
				if (settleBean.items == null) {
					settleBean.items = new ArrayList<>();
				}
				settleBean.items.add(itemBean);
			}
			// items is non-null only after a non-empty group was added, so a null here means every
			// order was skipped and the global coupon and address are never applied.
			if (settleBean.items == null) {
				return null;
			}

			DDCoupon selectCoupon = orderPreviewBeans.selectCoupon;
			DDDeliveryAddress addr = orderPreviewBeans.selectDeliveryAddress;
			if (selectCoupon != null) {
				settleBean.coupon = selectCoupon.id;
			}
			if (addr != null) {
				settleBean.address = addr.id;
			}
		}
		return settleBean;
	}

	/**
	 * Wraps one commodity in a one-element list so a direct purchase takes the same path as a
	 * list. Null input gives null.
	 */
	public static DDSettleRequestBean convertCommodityInfo(DDCommodityInfo info) {
		DDSettleRequestBean bean = null;
		if (info != null) {
			List<DDCommodityInfo> infoList = new ArrayList<>();
			infoList.add(info);
			bean = convertCommodityInfoList(infoList);
		}
		return bean;
	}
	/** 和convertStBeanListWhereIsCheckedTrue功能有点重复 */
	public static DDSettleRequestBean convertCommodityInfoList(List<DDCommodityInfo> data) {
		DDSettleRequestBean settleBean = null;
		if (data != null) {
			settleBean = new DDSettleRequestBean();
			settleBean.items = new ArrayList<>();
			ItemBean itemBean = settleBean.new ItemBean();
			settleBean.items.add(itemBean);
			itemBean.products = new ArrayList<>();
			for (DDCommodityInfo info : data) {
				ItemBean.ProductBean productBean = getProductBean(itemBean, info);
				itemBean.products.add(productBean);
				// The first commodity with a non-empty store sets the store id, and later
				// commodities do not change it.
				if (TextUtils.isEmpty(itemBean.store)) {
					itemBean.store = info.store;
				}
			}
		}
		return settleBean;
	}

	/**
	 * Creates a ProductBean bound to itemBean but does not add it; the caller adds it. sku_id
	 * stays null when the commodity has no SKU.
	 */
	@NonNull
	private static ItemBean.ProductBean getProductBean(ItemBean itemBean, DDCommodityInfo info) {
		ItemBean.ProductBean productBean = itemBean.new ProductBean();
		productBean.product = info.product;
		DDSku sku = info.sku;
		if (sku != null) {
			productBean.sku_id = info.sku.sku_id;
		}
		String id = info.id;
		// Prefers the commodity id as the cart item reference and falls back to cart_item when the
		// id is null or empty.
		productBean.cart_item = TextUtils.isEmpty(id) ? info.cart_item : id;
		productBean.number = info.number;
		return productBean;
	}
	/**
	 * Item
	 */
	public class ItemBean {
		/** 优惠券 */
		public String coupon;
		/** 店铺ID */
		public String store;
		public List<ProductBean> products;

		/** 商品ID和单品数量 */
		public class ProductBean {
			public String product;
			public String sku_id;
			public int number;
			public String cart_item;
		}
	}
}
