/*
 * Shows a product's current price, its struck-through original price and a countdown for its
 * time-limited discount, and hides itself when no such discount applies. getView builds the view
 * and hides it. setData fills in the prices and starts loadData for the item id. The promotion
 * callback then either calls updateUI, which starts the countdown and shows the view, or hides it.
 * mLoadingId is shared between the request and its callbacks, so only the newest request's result
 * is applied, and the countdown's end listener hides the view again.
 */
package com.alsavo.cmp.timeddiscount;

import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.alsavo.app.ebusiness.bean.DDPromotion;
import com.alsavo.app.ebusiness.rest.DDCommodityRest;
import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v2.bean.DDPrice;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.utils.DDMarginsAdapter;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.Date;

public class DDTimedDiscountComponent extends DDViewCmp {

    private TextView mTvLimitedType;
    private TextView mTvCurPrice;
    private TextView mTvOriginPrice;
    private View mRootView;
    private CountdownView mCountDownView;
    /**
     * Id of the latest promotion request. Callbacks compare their own id with it and return early
     * when a newer setData call has replaced it, so a late response cannot overwrite the current
     * item.
     */
    private String mLoadingId;

    public DDTimedDiscountComponent(DDViewContext viewContext, DDViewGroup parent, DDTimedDiscountStyle style) {
        super(viewContext, parent, style);
    }

    private void loadData(final String id) {
        mLoadingId = id;
        DDCommodityRest.getPromotions(id, new ArrayRCB<DDPromotion>() {
            @Override
            public void onSuccess(ArrayList<DDPromotion> promotions) {
                if (!TextUtils.equals(id, mLoadingId)) return;
                DDPromotion timeDiscountPromotion = null;
                // Only the first promotion flagged as a timed discount is used and any later ones
                // are ignored; an empty list or one with no such promotion leads to the view being
                // hidden.
                for (int i = 0; i < promotions.size(); i++) {
                    DDPromotion promotion = promotions.get(i);
                    if (promotion.isTimeDiscounts()) {
                        timeDiscountPromotion = promotion;
                        break;
                    }
                }
                if (timeDiscountPromotion != null) {
                    updateUI(timeDiscountPromotion);
                } else {
                    changeVisibility(false);
                }
            }

            @Override
            public void onError(NetCode netCode) {
                // A failed request hides the component, but only if the request still belongs to
                // the latest id.
                if (!TextUtils.equals(id, mLoadingId)) return;
                changeVisibility(false);
            }
        });
    }

    private void updateUI(DDPromotion promotion) {
        Date time = DDUtil.converIso8601Date(promotion.from_time);
        long remainTime;
        // If the start time lies ahead, one label is shown and the countdown runs to the start
        // instant; a start 90,000 ms from now gives 90,000. Otherwise the other label is shown,
        // and the promotion's remaining time is taken as seconds and multiplied by 1000 because
        // CountdownView.start takes milliseconds.
        if (time.after(new Date(System.currentTimeMillis()))) {
            mTvLimitedType.setText(getString(R.string.alsavo_string_871));
            long curTime = System.currentTimeMillis();
            long ruduceTime = time.getTime() - curTime;
            remainTime = ruduceTime;
        } else {
            mTvLimitedType.setText(getString(R.string.alsavo_string_872));
            remainTime = promotion.getRemainTime() * 1000L;
        }
        // The end listener set in getView hides the view when this reaches zero, whether it was
        // counting to the start or to the end.
        mCountDownView.start(remainTime);
        changeVisibility(true);
    }

    @Override
    public View getView() {
        final DDTimedDiscountStyle style = (DDTimedDiscountStyle) mViewConfig;
        mRootView = View.inflate(mContext, R.layout.dd_timed_discount, null);
        // The view starts hidden and appears only after updateUI has found a timed discount.
        changeVisibility(false);
        mRootView.setBackgroundColor(style.bgColor.getColor());
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        DDMarginsAdapter.toLayoutParams(layoutParams, style.getItemMargin());
        mRootView.setLayoutParams(layoutParams);

        mTvCurPrice = (TextView) mRootView.findViewById(R.id.tv_cur_price);
        mTvOriginPrice = (TextView) mRootView.findViewById(R.id.tv_origin_price);
        mTvLimitedType = (TextView) mRootView.findViewById(R.id.tv_limited_type);
        mCountDownView = (CountdownView) mRootView.findViewById(R.id.count_down_view);

        // Digit blocks get a transparent background with no border or divider, so only the white
        // digits and colon suffixes show.
        DynamicConfig.BackgroundInfo bgBlock = new DynamicConfig.BackgroundInfo()
                .setBorderRadius(6f)
                .setColor(Color.TRANSPARENT)
                .setShowTimeBgDivisionLine(false)
                .setShowTimeBgBorder(false);

        DynamicConfig dynamicConfig = new DynamicConfig.Builder()
                .setBackgroundInfo(bgBlock)
                //文字颜色和大小
                .setTimeTextColor(Color.WHITE)
                .setTimeTextSize(14)
                .setSuffixHour("   ：")
                .setSuffixMinute(" ：")
                .setSuffixTextColor(Color.WHITE)
                //超出一天默认转为小时显示
                .setConvertDaysToHours(true)
                .setShowDay(false)
                .build();

        mCountDownView.dynamicShow(dynamicConfig);
        mCountDownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView countdownView) {
                changeVisibility(false);
            }
        });
        return mRootView;
    }

    /**
     * Toggles the child with id root inside the inflated layout, not mRootView itself. Does
     * nothing before getView has run.
     */
    private void changeVisibility(boolean visible) {
        if (mRootView != null) {
            mRootView.findViewById(R.id.root).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setData(int index, Object dataO) {
        // Non-bean data is ignored without touching the price fields or starting a request.
        if (dataO == null || !(dataO instanceof DDComponentBean)) return;
        DDComponentBean componentBean = (DDComponentBean) dataO;
        DDContentBean dContentBean = componentBean.getItem();
        DDPrice price = DDPrice.createFromJson(dContentBean.getValue("unit_price"));
        if (price != null) {
            // Each price is formatted to two decimals and prefixed with the configured currency
            // symbol. A field keeps its old text when formatting yields an empty string.
            String curPrice = DDUtil.getTwoDecimalFormat(price.now);
            if (!TextUtils.isEmpty(curPrice)) {
                mTvCurPrice.setText(DDConfig.getCurrencySymbol() + curPrice);
            }
            String originPrice = DDUtil.getTwoDecimalFormat(price.origin);
            if (!TextUtils.isEmpty(originPrice)) {
                SpannableString ss = new SpannableString(DDConfig.getCurrencySymbol() + originPrice);
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                ss.setSpan(strikethroughSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvOriginPrice.setText(ss);
            }
        }
        // Runs even when the price is missing, so visibility depends only on the promotion lookup.
        loadData(dContentBean.id);
    }

    @Override
    public RecyclerDivider provideDivider(RecyclerDivider.Builder baseBuilder) {
        return null;
    }
}
