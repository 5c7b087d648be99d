/*
 * Shows one store's order preview on the confirm-order page: the store name, a row for each
 * product, a coupons block, the freight and the total, plus an extra-field block when the order
 * has exactly one product. setOrderPreview hides the row on a null preview. Otherwise it rebuilds
 * the product rows on every bind, while the coupons and extra-field holders are created once and
 * only re-bound afterwards. Child holders are registered through addChildCoViewHolder. Before
 * submission, isVHDataVerify checks the message length and executeVHDataFill writes the extra
 * fields and the message into the controller's current preview.
 */
package com.alsavo.app.ebusiness.ui.viewholder.confirmorder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDOrderPreviewBean;
import com.alsavo.app.ebusiness.bean.DDStoreBean;
import com.alsavo.app.ebusiness.controller.confirmorder.DDCoDataController;
import com.alsavo.app.ebusiness.utils.DDEbPriceUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.ebusiness.R;
import com.alsavo.widget.v3.DDTextView;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class DDCoOrderPreviewViewHolder extends DDCoBaseViewHolder {
	private Context mContext;

	/**
	 * The bound preview; the update methods below dereference it without checks because
	 * setOrderPreview returns early when it is null.
	 */
	private DDOrderPreviewBean mOrderPreviewBean;
	private DDCoDataController mCoDataController;
	/**
	 * Created on the first bind only, so later binds re-set its data instead of adding a second
	 * coupons view to the base layout.
	 */
	private DDCoCouponsViewHolder mCoCouponsViewHolder;
	private DDCoOrderExtendFieldViewHolder mCoOrderExtendFieldViewHolder;

	@InjectByName
	private LinearLayout eb_ll_co_order_preview_root;
	@InjectByName
	protected LinearLayout eb_ll_order_preview_base;
	@InjectByName
	private DDTextView eb_tv_co_store_name;

	@InjectByName
	private LinearLayout eb_ll_co_commodity;

	@InjectByName
	private DDTextView eb_tv_confirm_order_freight;

	@InjectByName
	private DDTextView eb_tv_common_price_total;

	@InjectByName
	private EditText eb_et_confirm_order_message;

	/**
	 * A limit in GBK bytes, not characters: 100 Chinese characters (2 bytes each) pass, 101
	 * exceed, and 200 ASCII characters also pass.
	 */
	private static final int NUMBER_CHARACTERS_EXCEED = 200;

	public DDCoOrderPreviewViewHolder(ViewGroup viewGroup) {
		super(DDUIApplication.getView(viewGroup.getContext(), R.layout.eb_item_co_order_preview, viewGroup, false));
		mContext = viewGroup.getContext();
		initView();
	}

	private void initView() {
		// Must run before setOrderPreview, because every injected view field is used there.
		Injection.init(this, itemView);
	}

	public void setOrderPreview(DDCoDataController coDataController, DDOrderPreviewBean orderPreviewBean) {
		mCoDataController = coDataController;
		mOrderPreviewBean = orderPreviewBean;
		if (mOrderPreviewBean == null) {
			setGone();
			return;
		}
		setVisible();
		// 商铺
		updateStoreUi();
		// 商品
		addCommodityView();
		// 优惠券
		addCouponsView();
		// base 数据
		updateBaseUi();
		// 收集额外信息
		addOrderExtendFieldView();
	}

	private void updateStoreUi() {
		DDStoreBean storeBean = mOrderPreviewBean.store;
		eb_tv_co_store_name.setValue(storeBean != null ? storeBean.name : null);
	}

	private void addCommodityView() {
		DDOrderPreviewBean orderPreviewBean = mOrderPreviewBean;
		List<DDCommodityInfo> commodityInfos = orderPreviewBean.products;
		// Product rows are cleared and rebuilt on every bind, and each new row holder is
		// registered as a child again.
		eb_ll_co_commodity.removeAllViews();
		if (commodityInfos != null) {
			DDCoCommodityViewHolder coCommodityViewHolder;
			for (DDCommodityInfo info : commodityInfos) {
				coCommodityViewHolder = new DDCoCommodityViewHolder(eb_ll_co_commodity);
				// The row gets the whole preview before setData, so the score unit is set when the
				// row renders.
				info.setScoreUnit(orderPreviewBean);// 赋值积分单位
				coCommodityViewHolder.setData(mCoDataController, info);
				eb_ll_co_commodity.addView(coCommodityViewHolder.itemView);
				addChildCoViewHolder(coCommodityViewHolder);
			}
		}
	}

	private void updateBaseUi() {
		DDOrderPreviewBean orderPreviewBean = mOrderPreviewBean;
		// The freight is the currency symbol plus expressFee, formatted by getTwoDecimalFormat
		// inside the eb_common_price string.
		eb_tv_confirm_order_freight.setText(DDConfig.getCurrencySymbol()
				+ mContext.getString(R.string.eb_common_price, DDUtil.getTwoDecimalFormat(orderPreviewBean.expressFee)));
		// Whether the total shows money, score or both depends on the controller's score-action
		// mode.
		eb_tv_common_price_total.setText(DDEbPriceUtils.getCompoundPrice(mContext, mCoDataController.isScoreAction(),
				orderPreviewBean.total, orderPreviewBean.score, orderPreviewBean.scoreUnit));
	}

	/**
	 * 优惠券使用
	 */
	private void addCouponsView() {
		DDOrderPreviewBean orderPreviewBean = mOrderPreviewBean;
		if (mCoCouponsViewHolder != null) {
			mCoCouponsViewHolder.setData(orderPreviewBean);
			return;
		}
		DDCoCouponsViewHolder coCouponsViewHolder = new DDCoCouponsViewHolder(eb_ll_order_preview_base);
		mCoCouponsViewHolder = coCouponsViewHolder;
		coCouponsViewHolder.setData(orderPreviewBean);
		eb_ll_order_preview_base.addView(coCouponsViewHolder.itemView);
		addChildCoViewHolder(coCouponsViewHolder);
	}

	private void addOrderExtendFieldView() {
		DDOrderPreviewBean orderPreviewBean = mOrderPreviewBean;
		List<DDCommodityInfo> commodityInfos = orderPreviewBean.products;
		// With no products or with two or more, this returns without touching an extra-field
		// holder created by an earlier bind.
		if (commodityInfos == null || commodityInfos.size() != 1)
			return;
		if (mCoOrderExtendFieldViewHolder != null) {
			mCoOrderExtendFieldViewHolder.setData(orderPreviewBean, commodityInfos.get(0));
			return;
		}
		DDCoOrderExtendFieldViewHolder coOderExtendFieldViewHolder = new DDCoOrderExtendFieldViewHolder(
				eb_ll_co_order_preview_root);
		mCoOrderExtendFieldViewHolder = coOderExtendFieldViewHolder;
		eb_ll_co_order_preview_root.addView(coOderExtendFieldViewHolder.itemView);
		coOderExtendFieldViewHolder.setData(orderPreviewBean, commodityInfos.get(0));
		addChildCoViewHolder(coOderExtendFieldViewHolder);
	}

	@Override
	public boolean isVHDataVerify() {
		// Only the message is checked here.
		return isVerifyMessage();
	}

	@Override
	public void executeVHDataFill() {
		// Into this row's preview of the page's current data (a re-settlement replaces the one the row was bound to), with
		// the extra fields, which were just filled into the bound one.
		DDOrderPreviewBean orderPreviewBean = mCoDataController.getOrderPreviewBean(getAdapterPosition() - 1);
		// Row 1 of the adapter maps to preview 0 through the minus-one offset in the line above.
		orderPreviewBean.extraFields = mOrderPreviewBean.extraFields;
		// The raw text is stored; the length check runs separately, in isVHDataVerify.
		orderPreviewBean.message = eb_et_confirm_order_message.getText().toString();
	}

	/** 留言有效文字性校验 */
	private boolean isVerifyMessage() {
		// An over-long message shows a toast and blocks the order by returning false.
		if (isCharactersNumberExceed(eb_et_confirm_order_message.getText().toString())) {
			DDToast.showToast(R.string.eb_confirm_order_characters_number_exceed);
			return false;
		}
		return true;
	}

	/**
	 * 中英文不统一，有不同的字符长度，因而要按字节处理
	 */
	private boolean isCharactersNumberExceed(String string) {
		// The comparison is strictly greater, so exactly 200 bytes still passes.
		return getCharactersNumber(string) > NUMBER_CHARACTERS_EXCEED;
	}

	private int getCharactersNumber(String string) {
		int number = 0;
		try {
			// If GBK is unsupported, the count stays 0 and the length check passes.
			number = string.getBytes("GBK").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return number;
	}
}
