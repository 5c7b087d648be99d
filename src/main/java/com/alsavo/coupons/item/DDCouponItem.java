/*
 * Binds one coupon record to a list row built from the item_coupons layout. setData picks the
 * stamp image and the used sign from the coupon's status string, then fills the amount, the
 * minimum-spend line, the name and the validity dates. The holder view is inflated and its
 * annotated fields are bound once in the constructor, and each later setData call only updates
 * those views.
 */
package com.alsavo.coupons.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.coupons.R;
import com.alsavo.coupons.bean.DDCouponItemBean;

public class DDCouponItem extends ViewHolder {

    /**
     * The bean last bound to this row; setData replaces it on every call.
     */
    private DDCouponItemBean mCouponBean;
    @InjectByName
    TextView coupons_name, coupons_reach, coupons_worth,
            coupons_from_time, coupons_to_time;
    @InjectByName
    ImageView coupons_img, coupons_used_sign;

    public DDCouponItem(Context context) {
        super(context);
        // The layout must be inflated into holder before Injection.init runs, because the
        // annotated view fields are only filled from that view.
        this.holder = DDUIApplication.getView(context, R.layout.item_coupons);
        Injection.init(this, this.holder);
    }

    @Override
    public void setData(int position, Object data) {
        mCouponBean = (DDCouponItemBean) data;
        // Any status other than the three handled here leaves the sign and image as an earlier
        // bind set them, which matters when a row is reused.
        if (mCouponBean.getStatus().equals("valid")) {
            coupons_used_sign.setVisibility(View.GONE);
            DDImageLoader.loadImage(mContext, R.drawable.dd_coupons_valid, coupons_img);
        } else if (mCouponBean.getStatus().equals("used")) {
            coupons_used_sign.setVisibility(View.VISIBLE);
            DDImageLoader.loadImage(mContext, R.drawable.dd_coupons_used, coupons_img);
        } else if (mCouponBean.getStatus().equals("invalid")) {
            // Invalid coupons share the used stamp image but hide the used sign.
            coupons_used_sign.setVisibility(View.GONE);
            DDImageLoader.loadImage(mContext, R.drawable.dd_coupons_used, coupons_img);
        }
        coupons_worth.setText(mCouponBean.getWorth());
        float reach = mCouponBean.getReach();
        // A reach of 0 means no minimum spend and shows the fixed text instead.
        if (reach != 0) {
            String r = String.valueOf(reach);
            // Drops the fraction without rounding: 100.0f gives "100.0" and then "100", and 99.5f
            // gives "99".
            if (r.contains(".")) {
                r = r.substring(0, r.indexOf("."));
            }
            coupons_reach.setText(mContext.getString(R.string.alsavo_string_547, r));
        } else {
            coupons_reach.setText(R.string.alsavo_string_548);
        }
        coupons_name.setText(mCouponBean.getName());

        coupons_from_time.setText(DDUtil.converIso8601Time("yyyy.MM.dd", mCouponBean.getFrom_time()));
        coupons_to_time.setText(DDUtil.converIso8601Time("yyyy.MM.dd", mCouponBean.getTo_time()));
    }
}
