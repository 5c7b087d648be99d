/*
 * Adapter for a promotion detail list whose rows all use one layout, chosen by a mode flag for
 * either coupons or reach discounts. markCoupon or markReachDiscount must be called before any
 * view holder is created, or onCreateViewHolder throws. Both holder types implement a private
 * setData interface so that binding is uniform. Coupon rows also forward taps on their get-coupon
 * label to the adapter's listener, which is reassigned to the holder on every bind.
 */
package com.alsavo.cmp.promotecard.sheet;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.app.ebusiness.bean.DDPromotion;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.cmp.promotecard.R;

import java.util.ArrayList;
import java.util.List;

class SheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int FLAG_COUPON = 1;
    private static final int FLAG_REACHDISCOUNT = 2;
    /**
     * Stays 0 until one of the mark methods runs, and 0 matches neither flag.
     */
    private int mFlag;

    void markCoupon() {
        mFlag = FLAG_COUPON;
    }

    void markReachDiscount() {
        mFlag = FLAG_REACHDISCOUNT;
    }

    // data
    private List<DDPromotion> mDDPromotions = new ArrayList<>();
    private OnGetCouponClickedListener mOnGetCouponClickedListener;

    void setOnGetCouponClickedListener(OnGetCouponClickedListener onGetCouponClickedListener) {
        mOnGetCouponClickedListener = onGetCouponClickedListener;
    }

    static class CouponVH extends RecyclerView.ViewHolder implements SetPromotionData {
        TextView tvWorth;
        TextView tvInfo;
        TextView tvLimitedTime;
        TextView tvGetCoupon;
        OnGetCouponClickedListener onGetCouponClickedListener;

        public void setOnGetCouponClickedListener(OnGetCouponClickedListener onGetCouponClickedListener) {
            this.onGetCouponClickedListener = onGetCouponClickedListener;
        }

        public CouponVH(View itemView) {
            super(itemView);

            tvWorth = (TextView) itemView.findViewById(R.id.tv_worth);
            tvInfo = (TextView) itemView.findViewById(R.id.tv_info);
            tvLimitedTime = (TextView) itemView.findViewById(R.id.tv_limited_time);
            tvGetCoupon = (TextView) itemView.findViewById(R.id.tv_get_coupon);
        }

        static CouponVH create(Context context) {
            View v = View.inflate(context, R.layout.item_sheet_coupon, null);
            v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DDScreenUtils.dpToPx(85)));
            return new CouponVH(v);
        }

        @Override
        public void setData(final int position, final DDPromotion promotion) {
            tvWorth.setText(String.valueOf(promotion.worth));
            tvInfo.setText(promotion.info);
            // Both ends of the validity window are formatted with the yyyy.MM.dd pattern and
            // placed into the valid-date string.
            String fromDate = DDUtil.converIso8601Time("yyyy.MM.dd", promotion.from_time);
            String toDate = DDUtil.converIso8601Time("yyyy.MM.dd", promotion.to_time);
            tvLimitedTime.setText(itemView.getContext().getString(R.string.eb_coupon_valid_date, fromDate, toDate));

            // There are three states: available with remain above 0 gets a clickable claim label;
            // available with remain 0 or below gets a second label; unavailable gets a third
            // label. The last two clear the listener so that a recycled holder does not keep the
            // previous row's click action.
            if (promotion.isCouponAvailable()) {

                if (promotion.coupon_remain > 0) {
                    tvGetCoupon.setText(R.string.alsavo_string_254);
                    tvGetCoupon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener field is read at click time, so the listener assigned
                            // in onBindViewHolder after setData is the one that is used.
                            if (onGetCouponClickedListener != null) {
                                onGetCouponClickedListener.onGetCoupon(v, position, promotion);
                            }
                        }
                    });
                } else {
                    tvGetCoupon.setText(R.string.alsavo_string_255);
                    tvGetCoupon.setOnClickListener(null);
                }
            } else {

                tvGetCoupon.setText(R.string.alsavo_string_256);
                tvGetCoupon.setOnClickListener(null);
            }
        }
    }

    static class ReachDiscountVH extends RecyclerView.ViewHolder implements SetPromotionData {
        TextView tvInfo;
        TextView tvLimitedTime;
        TextView tvDesc;

        public ReachDiscountVH(View itemView) {
            super(itemView);

            tvInfo = (TextView) itemView.findViewById(R.id.tv_info);
            tvLimitedTime = (TextView) itemView.findViewById(R.id.tv_limited_time);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
        }

        static ReachDiscountVH create(Context context) {
            View v = View.inflate(context, R.layout.item_sheet_reach_discount, null);
            v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DDScreenUtils.dpToPx(85)));
            return new ReachDiscountVH(v);
        }

        @Override
        public void setData(int position, DDPromotion promotion) {
            tvInfo.setText(promotion.info);
            // The start time is shown as received, without the date formatting used for coupon
            // rows.
            tvLimitedTime.setText(promotion.from_time);
            tvDesc.setText(promotion.description);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The viewType argument is ignored; the adapter-wide flag alone decides the layout, so
        // every row in one list is the same kind.
        if (mFlag == FLAG_COUPON) {
            return CouponVH.create(parent.getContext());

        } else if (mFlag == FLAG_REACHDISCOUNT) {
            return ReachDiscountVH.create(parent.getContext());
        }

        throw new IllegalArgumentException("unhandled flag type = " + mFlag);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds for both holder kinds this adapter creates, since each implements
        // SetPromotionData.
        DDPromotion promotion = mDDPromotions.get(position);
        ((SetPromotionData) holder).setData(position, promotion);

        if (holder instanceof CouponVH) {
            ((CouponVH) holder).setOnGetCouponClickedListener(mOnGetCouponClickedListener);
        }
    }

    @Override
    public int getItemCount() {
        return mDDPromotions.size();
    }

    /**
     * The elements are copied into the adapter's own list, so later changes to the caller's list
     * do not affect the rows. The caller must still notify the adapter to refresh.
     */
    void replaceData(List<DDPromotion> promotions) {
        mDDPromotions.clear();
        mDDPromotions.addAll(promotions);
    }

    private interface SetPromotionData {
        void setData(int position, DDPromotion promotion);
    }

    public interface OnGetCouponClickedListener {
        void onGetCoupon(View target, int position, DDPromotion promotion);
    }
}
