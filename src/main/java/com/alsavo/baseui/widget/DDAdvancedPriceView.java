/*
 * Horizontal price row showing a current price, a struck-through original price and discount text,
 * filled from a single comma-separated string. The constructor inflates the layout into this view
 * and injects the three text views, and setPrice shows or hides each one based on how many fields
 * the string has.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.R;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;

/**
 * 高级电子商务的价格控件
 */

public class DDAdvancedPriceView extends LinearLayout {
    @InjectByName
    private TextView tv_cur_price;
    @InjectByName
    private TextView tv_old_price;
    @InjectByName
    private TextView tv_discount;

    public DDAdvancedPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        LayoutInflater.from(context).inflate(R.layout.dd_extend_advanced_price_view, this);
        Injection.init(this, this);
        // ORs the strike-through flag into the existing paint flags so that the other flags are
        // kept.
        tv_old_price.getPaint().setFlags(tv_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * 设置价格,格式为:当前价格,原价,折扣价,其中第一个参数为当前价格不可省略，原价和折扣价格可以省略
     */
    public void setPrice(String price) {
        // A null or empty string hides the whole row.
        if (TextUtils.isEmpty(price)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // For example, "99,129" shows current "99" and old "¥129" and hides the discount.
            // split drops trailing empty fields, so "99,," yields only one element.
            String[] splits = price.split(",");
            //设置当前价格
            if (splits.length > 0) {
                tv_cur_price.setText(splits[0]);
                tv_cur_price.setVisibility(View.VISIBLE);
            } else {
                tv_cur_price.setVisibility(View.GONE);
            }
            //设置原价
            if (splits.length > 1) {
                // Only the original price gets the "¥" prefix; the current price and discount are
                // shown exactly as given.
                tv_old_price.setText("¥" + splits[1]);
                tv_old_price.setVisibility(View.VISIBLE);
            } else {
                tv_old_price.setVisibility(View.GONE);
            }
            //设置折扣价格
            if (splits.length > 2) {
                tv_discount.setText(splits[2]);
                tv_discount.setVisibility(View.VISIBLE);
            } else {
                tv_discount.setVisibility(View.GONE);
            }
        }
    }
}
