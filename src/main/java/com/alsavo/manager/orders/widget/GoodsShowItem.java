/*
 * Variant of GoodsCheckItem that shows the same goods row with the checkbox hidden and disabled, a
 * grey background and greyed text.
 */
package com.alsavo.manager.orders.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.alsavo.manager.orders.R;

public class GoodsShowItem extends GoodsCheckItem {
    public GoodsShowItem(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        holder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.item_invalid_bg));
        optionCheck.setEnabled(false);
        optionCheck.setVisibility(View.GONE);
        setInValidColor();
    }

    private void setInValidColor() {
        int color = ContextCompat.getColor(mContext, R.color.item_invalid_gray);
        goods_subject_title.setTextColor(color);
        goods_sku_title.setTextColor(color);
        goods_now_price.setTextColor(color);
        goods_ori_price.setTextColor(color);
        goods_total_num.setTextColor(color);
    }
}
