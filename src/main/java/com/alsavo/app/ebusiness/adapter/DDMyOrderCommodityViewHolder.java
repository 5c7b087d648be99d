package com.alsavo.app.ebusiness.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.utils.DDEbPriceUtils;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.ebusiness.R;

/**
 * One commodity row of an order (eb_inner_common_commodity_info): image, title, SKU, unit price and number.
 * The view keeps this holder as its tag, for reuse.
 */
public class DDMyOrderCommodityViewHolder extends DDBaseViewHolder {

    public DDMyOrderCommodityViewHolder(View itemView) {
        super(itemView);
        itemView.setTag(this);
    }

    public void setCommodityData(DDCommodityInfo commodityInfo) {
        bind(itemView, commodityInfo, false);
    }

    /** Fills a commodity row (price in score when buying with score). */
    public static void bind(View itemView, DDCommodityInfo info, boolean isScoreAction) {
        ImageView image = (ImageView) itemView.findViewById(R.id.eb_iv_commodity_image);
        if (info.image_url != null && image != null) {
            DDImageLoader.loadBitmap(itemView.getContext(), info.image_url.toString(), image);
        }
        ((TextView) itemView.findViewById(R.id.eb_tv_commodity_title)).setText(info.subject);
        ((TextView) itemView.findViewById(R.id.eb_tv_commodity_attribute)).setText(info.getSkuProName());
        ((TextView) itemView.findViewById(R.id.eb_tv_commodity_info_price)).setText(
                DDEbPriceUtils.getCompoundPrice(itemView.getContext(), isScoreAction, info.unit_price, info.score, info.scoreUnit));
        itemView.findViewById(R.id.eb_tv_common_commodity_price).setVisibility(View.GONE); // the price shows once, above
        TextView number = (TextView) itemView.findViewById(R.id.eb_tv_common_number);
        if (number != null) {
            number.setText("x" + info.number);
        }
    }
}
