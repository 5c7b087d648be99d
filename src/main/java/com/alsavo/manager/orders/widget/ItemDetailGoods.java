/*
 * Binds one goods line of an order to a row view. The constructor inflates item_goods_data through
 * DDUIApplication.getView, tints its background and looks up each child view once. setData then
 * casts its data to GoodsBean and writes the image, titles, prices and quantity into those cached
 * views. Both price branches set the original-price visibility, so a reused row never keeps a
 * stale struck-out price.
 */
package com.alsavo.manager.orders.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.orders.R;
import com.alsavo.manager.orders.bean.GoodsBean;

public class ItemDetailGoods extends BaseViewHolder {

    private ImageView goods_image;
    private TextView goods_subject_title;
    private TextView goods_sku_title;
    private LinearLayout goods_extra_layout;
    private TextView goods_now_price;
    private TextView goods_ori_price;
    private TextView goods_total_num;

    public ItemDetailGoods(Context context) {
        super(context);
        holder = DDUIApplication.getView(context, R.layout.item_goods_data);
        holder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.order_goods_bg));
        goods_image = (ImageView) holder.findViewById(R.id.goods_image);
        goods_subject_title = (TextView) holder.findViewById(R.id.goods_subject_title);
        goods_sku_title = (TextView) holder.findViewById(R.id.goods_sku_title);
        goods_extra_layout = (LinearLayout) holder.findViewById(R.id.goods_extra_layout);
        goods_now_price = (TextView) holder.findViewById(R.id.goods_now_price);
        goods_ori_price = (TextView) holder.findViewById(R.id.goods_ori_price);
        goods_total_num = (TextView) holder.findViewById(R.id.goods_total_num);
        // The extra layout is made visible once here, and setData never changes it.
        goods_extra_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setData(int position, Object data) {
        // Null data leaves the views showing whatever they were last bound to. Data of any other
        // type fails the cast on the next line.
        if (data != null) {
            GoodsBean bean = (GoodsBean) data;
            DDImage indexImg = bean.getIndexImg();
            // A bean without an index image does not dereference null; the loader is given an
            // empty URL instead.
            String url = indexImg != null ? indexImg.getImageUrl() : "";
            DDImageLoader.loadImage(mContext, url, goods_image);
            goods_subject_title.setText(bean.getSubject());
            goods_sku_title.setText(bean.getSkuProperty());

            float total = bean.getTotal();//原价
            float discountPrice = bean.getDiscountPrice();//当前实际价格
            String priceTag = mContext.getString(R.string.order_price_tag);
            // The price tag resource is used as a format string with the price text as its
            // argument. String.valueOf on a float gives text such as "15.0" for 15f.
            goods_now_price.setText(String.format(priceTag,
                        String.valueOf(discountPrice)));
            // Exact float comparison. For example, total 20.0 and discount 15.0 show both prices,
            // with 20.0 struck out, while equal values hide the original price.
            if (total == discountPrice) {
                goods_ori_price.setVisibility(View.GONE);
            } else {
                goods_ori_price.setText(String.format(priceTag,
                            String.valueOf(total)));
                goods_ori_price.setVisibility(View.VISIBLE);
                goods_ori_price.getPaint().setAntiAlias(true);
                // OR-ing in the strike-through flag keeps the paint's existing flags, such as the
                // anti-alias flag set just above.
                goods_ori_price.getPaint().setFlags(goods_ori_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            int number = bean.getNumber();
            goods_total_num.setText(String.format(mContext.getString(R.string.order_goods_count), number));
        }
    }
}
