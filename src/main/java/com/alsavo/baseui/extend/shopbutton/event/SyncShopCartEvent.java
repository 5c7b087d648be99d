package com.alsavo.baseui.extend.shopbutton.event;

import com.alsavo.baseui.extend.shopbutton.bean.DDCartCommodity;
import com.alsavo.baseui.extend.shopbutton.customeview.DDShopButtonViewLayout;

/**
 * Posted on the EventBus when a shop button's add ("add") or minus ("del") reached the cart, so
 * the cart bar and the button update.
 */
public class SyncShopCartEvent {
	private final DDShopButtonViewLayout shopButtonView;
	private final DDCartCommodity product;
	private final String addOrDel;

	public SyncShopCartEvent(DDShopButtonViewLayout shopButtonView, DDCartCommodity product, String addOrDel) {
		this.shopButtonView = shopButtonView;
		this.product = product;
		this.addOrDel = addOrDel;
	}

	public DDShopButtonViewLayout getShopButtonView() {
		return shopButtonView;
	}

	public DDCartCommodity getProduct() {
		return product;
	}

	public String getAddOrDel() {
		return addOrDel;
	}
}
