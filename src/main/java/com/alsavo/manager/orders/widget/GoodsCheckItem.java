/*
 * Row holder for one goods entry, with a checkbox, image, title, sku text, prices and quantity.
 * initView() inflates the layout into holder and binds every view; it runs from the constructor,
 * and subclass overrides must call it first. setData fills the views from a GoodsBean. The
 * three-argument form also sets the checkbox, which GoodsRadioGroup's adapter uses to show each
 * row's check state.
 */
package com.alsavo.manager.orders.widget;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.orders.R;
import com.alsavo.manager.orders.bean.GoodsBean;

public class GoodsCheckItem extends BaseViewHolder {

	protected CheckBox optionCheck;
	protected ImageView goods_image;
	protected TextView goods_subject_title;
	protected TextView goods_sku_title;
	protected LinearLayout goods_extra_layout;
	protected TextView goods_now_price;
	protected TextView goods_ori_price;
	protected TextView goods_total_num;

	public GoodsCheckItem(Context context) {
		super(context);
		initView();
	}

	/**
	 * Runs inside the constructor, so subclass fields are not yet initialized when an override
	 * executes.
	 */
	protected void initView() {
		holder = DDApplication.getView(mContext, R.layout.item_goods_option);
		optionCheck = (CheckBox) holder.findViewById(R.id.option_check);
		goods_image = (ImageView) holder.findViewById(R.id.goods_image);
		goods_subject_title = (TextView) holder.findViewById(R.id.goods_subject_title);
		goods_sku_title = (TextView) holder.findViewById(R.id.goods_sku_title);
		goods_extra_layout = (LinearLayout) holder
				.findViewById(R.id.goods_extra_layout);
		goods_now_price = (TextView) holder.findViewById(R.id.goods_now_price);
		goods_ori_price = (TextView) holder.findViewById(R.id.goods_ori_price);
		goods_total_num = (TextView) holder.findViewById(R.id.goods_total_num);
		goods_extra_layout.setVisibility(View.VISIBLE);
	}

	@Override
	public void setData(int position, Object data) {
		// Without a check flag, the checkbox is cleared.
		setData(position, data, false);
	}

	public void setData(int position, Object data, boolean isCheck) {
		if (optionCheck != null) {
			optionCheck.setChecked(isCheck);
		}
		// With null data, only the checkbox is updated; the other views keep their previous
		// content.
		if (data != null) {
			GoodsBean goods = (GoodsBean) data;
			DDImage indexImg = goods.getIndexImg();
			// A missing image passes an empty URL to the loader instead of skipping the call.
			String imgUrl = indexImg != null ? indexImg.getImageUrl() : "";
			DDImageLoader.loadImage(mContext, imgUrl, goods_image);
			goods_subject_title.setText(goods.getSubject());
			goods_sku_title.setText(goods.getSkuProperty());
			// The struck-through price is the goods total, compared exactly with the discount
			// price. Total 99.0 with discount 99.0 hides it; 120.0 with 99.0 shows 120.0 crossed
			// out.
			float oriPrice = goods.getTotal();
			float nowPrice = goods.getDiscountPrice();
			goods_now_price.setText(String.valueOf(nowPrice));
			if (oriPrice == nowPrice) {
				goods_ori_price.setVisibility(View.GONE);
			} else {
				goods_ori_price.setText(String.valueOf(oriPrice));
				goods_ori_price.setVisibility(View.VISIBLE);
				goods_ori_price.getPaint().setAntiAlias(true);
				// OR-ing in STRIKE_THRU_TEXT_FLAG keeps the paint's existing flags, such as
				// anti-aliasing.
				goods_ori_price.getPaint().setFlags(goods_ori_price.getPaint().getFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
				goods_ori_price.setText(String.valueOf(goods.getTotal()));
			}
			int number = goods.getNumber();
			// The quantity is inserted into the order_goods_count string resource.
			goods_total_num.setText(String.format(
					mContext.getString(R.string.order_goods_count), number));
		}
	}
}
