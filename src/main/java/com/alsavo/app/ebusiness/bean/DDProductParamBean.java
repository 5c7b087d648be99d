/*
 * One product line used when adding to the trolley, buying now or settling: product, optional SKU
 * and number. It can also carry the trolley item id, buyer messages and a promotion. The promotion
 * object is held only in memory, and only its id goes into the promotion field.
 */
package com.alsavo.app.ebusiness.bean;

import com.alsavo.commons.bean.DDBaseBean;

import java.util.List;

/**
 * 加入购物车 / 立即购买 / 结算的一件商品: 产品, 规格, 数量 (以及购物车条目 id, 买家留言, 参加的活动)
 */
public class DDProductParamBean extends DDBaseBean {
	/** 购物车条目id */
	private String id;
	private String product;
	private String sku_id;
	private int number;
	/** 买家留言 */
	private List<String> msg;
	/**
	 * Transient, so Java serialization leaves it out. It is set only through setDDPromotion, which
	 * also sets promotion.
	 */
	private transient DDPromotion mDDPromotion;
	/** 参加的活动 */
	private String promotion;

	public DDProductParamBean() {
	}

	public DDProductParamBean(String product, int number) {
		// With no SKU given, sku_id stays null.
		this(product, null, number);
	}

	public DDProductParamBean(String product, String sku_id, int number) {
		this.product = product;
		this.sku_id = sku_id;
		this.number = number;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getSku_id() {
		return sku_id;
	}

	public void setSku_id(String sku_id) {
		this.sku_id = sku_id;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public List<String> getMsg() {
		return msg;
	}

	public void setMsg(List<String> msg) {
		this.msg = msg;
	}

	public DDPromotion getDDPromotion() {
		return mDDPromotion;
	}

	public void setDDPromotion(DDPromotion promotion) {
		mDDPromotion = promotion;
		// Passing null clears both the object and the id.
		this.promotion = promotion != null ? promotion.id : null;
	}
}
