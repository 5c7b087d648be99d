/*
 * Inflates the item_goods layout into itself and fills its name, options, unit price, count and
 * picture from one order item. setItemBean can be called again on the same view to rebind it,
 * which GoodsListContainer relies on when it reuses views.
 */
package com.alsavo.app.purchase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.purchase.R;
import com.alsavo.app.purchase.model.OrderModel;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDTextUtils;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.config.DDConfig;

//订单商品详情项
public class GoodsItemView extends LinearLayout {
    private ImageView mImgPic;
    private TextView mTxtGoodsName;
    private TextView mTxtGoodsCategory;
    private TextView mTxtUnitPrice;
    private TextView mTxtGoodsNum;
    
    public GoodsItemView(Context context) {
        super(context);
        init();
    }
    
    public GoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        // With attachToRoot true, the layout's views become children of this LinearLayout, and the
        // ids are looked up within them.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_goods, this, true);
        
        mTxtGoodsName = (TextView) view.findViewById(R.id.text_goods_name);
        mTxtGoodsCategory = (TextView) view.findViewById(R.id.text_goods_category);
        mTxtUnitPrice = (TextView) view.findViewById(R.id.text_unit_price);
        mTxtGoodsNum = (TextView) view.findViewById(R.id.text_goods_num);
        mImgPic = (ImageView) view.findViewById(R.id.img_pic);
                
        DDTextUtils.excludeFontPadding(mTxtGoodsCategory, mTxtGoodsName, mTxtGoodsNum, mTxtUnitPrice);
    }
    
    public void setItemBean(OrderModel.ItemsBean bean) {
        // The configured currency symbol is prefixed to the price that the sum_price string
        // resource formats.
        mTxtUnitPrice.setText(DDConfig.getCurrencySymbol() + getResources().getString(R.string.sum_price, bean.getUnit_price()));
        
        // Stays empty when the item has no image; the loader is called in both cases.
        String imgUrl = "";
        DDImage pic = bean.getImage_url();
        if (pic != null) {
            // The image is requested at 50 by 60 dp, converted to pixels.
            imgUrl = pic.getImageUrl(DDScreenUtils.dpToPx(50), DDScreenUtils.dpToPx(60));
        }
        DDImageLoader.loadImage(getContext(), imgUrl, mImgPic);
        
        mTxtGoodsNum.setText(getResources().getString(R.string.x_num, bean.getNumber()));
        mTxtGoodsName.setText(bean.getSubject());
        // getSku() is used without a null check, so each item must have a sku.
        mTxtGoodsCategory.setText(bean.getSku().getProperties_name());
    }
}
