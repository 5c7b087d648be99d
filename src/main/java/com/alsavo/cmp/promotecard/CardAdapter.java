/*
 * Shows at most two summary rows, one for reach discounts and one for coupons. replaceData splits
 * a raw promotion list into per-type lists and builds those rows from them. Binding a row applies
 * the tag label, the style values stored by the setters, and a click listener that lazily creates
 * a shared PromoteCardSheet and opens it with the matching per-type list. The setters must be
 * called before rows are bound, because onBindViewHolder reads the fields as they are at that
 * moment. replaceData does not notify, so the caller must refresh the list afterwards.
 */
package com.alsavo.cmp.promotecard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alsavo.app.ebusiness.bean.DDPromotion;
import com.alsavo.base.utils.DDDrawableUtil;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.cmp.promotecard.sheet.PromoteCardSheet;
import com.alsavo.widget.v3.DDTextView;

import java.util.ArrayList;
import java.util.List;

class CardAdapter extends RecyclerView.Adapter<CardAdapter.VH> {
    private Context mContext;
    private PromoteCardSheet mPromoteCardSheet;

    // data
    private List<DDPromotion> mCombinedPromotions = new ArrayList<>();
    /**
     * Raw promotions of each type, kept for the detail sheet rather than for the rows themselves.
     */
    private List<DDPromotion> mReachDiscountPromotions = new ArrayList<>();
    private List<DDPromotion> mCouponPromotions = new ArrayList<>();

    CardAdapter(Context context) {
        mContext = context;
    }

    static class VH extends RecyclerView.ViewHolder {
        DDTextView tvTag;
        DDTextView tvInfo;
        ImageView ivArrow;

        public VH(View itemView) {
            super(itemView);
            tvTag = (DDTextView) itemView.findViewById(R.id.tv_tag);
            tvInfo = (DDTextView) itemView.findViewById(R.id.tv_info);
            ivArrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so explicit layout params are set: each row spans
        // the full width and is 40 dp tall.
        View v = View.inflate(parent.getContext(), R.layout.item_promote_card, null);
        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DDScreenUtils.dpToPx(40)));
        return new VH(v);
    }

    /**
     * The sheet is created on the first click only, so later clicks reuse the same sheet and its
     * dialogs.
     */
    private void ensurePromoteCardSheet() {
        if (mPromoteCardSheet == null) {
            mPromoteCardSheet = new PromoteCardSheet(mContext);
        }
    }

    /**
     * Maps a promotion type string to a localized tag label; any type other than the two listed
     * yields an empty label.
     */
    private String getPromotionTypeName(String type) {
        Context c;
        String res = "";
        switch (type) {
            case "reach_discount":
                c = mContext;
                res = c.getString(R.string.alsavo_string_257);
                break;
            case "coupon":
                c = mContext;
                res = c.getString(R.string.alsavo_string_258);
                break;
        }
        return res;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Position indexes the combined rows, which replaceData fills in a fixed order: reach
        // discount first, then coupon.
        DDPromotion combinedPromotion = mCombinedPromotions.get(position);

        holder.tvTag.setText(getPromotionTypeName(combinedPromotion.type));
        holder.tvTag.setTextSize(mTitleTextSize);

        holder.tvInfo.setText(combinedPromotion.info);
        holder.tvInfo.setTextSize(mTitleTextSize);
        holder.tvInfo.setTextColor(mTitleTextColor);

        if (combinedPromotion.isReachDiscount()) {
            // Corner radius and border width are stored as dp and converted to pixels here; the
            // colors are passed through unchanged.
            holder.tvTag.setBackground(
                    DDDrawableUtil.getGradientDrawable(
                            DDScreenUtils.dpToPx(mTabCornerRadius),
                            mTabBorderColor,
                            mReachDiscountFillColor,
                            DDScreenUtils.dpToPx(mTabBorderWidth)
                    )
            );

            // The listener reads the field when tapped, not a copy taken at bind time, so a later
            // replaceData changes what the sheet shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ensurePromoteCardSheet();
                    mPromoteCardSheet.showReachDiscount(mReachDiscountPromotions);
                }
            });

        } else if (combinedPromotion.isCoupon()) {

            holder.tvTag.setBackground(
                    DDDrawableUtil.getGradientDrawable(
                            DDScreenUtils.dpToPx(mTabCornerRadius),
                            mTabBorderColor,
                            mCouponFillColor,
                            DDScreenUtils.dpToPx(mTabBorderWidth)
                    )
            );

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ensurePromoteCardSheet();
                    mPromoteCardSheet.showCoupons(mCouponPromotions);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mCombinedPromotions.size();
    }

    private int mTitleTextSize;

    void setTitleTextSize(int titleTextSize) {
        mTitleTextSize = titleTextSize;
    }

    private int mTitleTextColor;

    void setTitleTextColor(int titleTextColor) {
        mTitleTextColor = titleTextColor;
    }

    private int mTabCornerRadius;

    void setTabCornerRadius(int tabCornerRadius) {
        mTabCornerRadius = tabCornerRadius;
    }

    private int mTabBorderColor;

    void setTabBorderColor(int tabBorderColor) {
        mTabBorderColor = tabBorderColor;
    }

    private int mTabBorderWidth;

    void setTabBorderWidth(int tabBorderWidth) {
        mTabBorderWidth = tabBorderWidth;
    }

    /**
     * Clears all three lists and rebuilds them. For example, the input [reach "A", coupon X, reach
     * "B", other] gives reach list [A, B] and coupon list [X]. The unknown type is dropped. Two
     * combined rows are produced: a reach row with info "A; B", then a coupon row.
     */
    void replaceData(List<DDPromotion> promotions) {
        mCombinedPromotions.clear();
        mCouponPromotions.clear();
        mReachDiscountPromotions.clear();

        for (DDPromotion promotion : promotions) {
            List<DDPromotion> target;
            if (promotion.isReachDiscount()) {
                target = mReachDiscountPromotions;

            } else if (promotion.isCoupon()) {
                target = mCouponPromotions;

            } else {
                continue;
            }
            target.add(promotion);
        }

        if (!mReachDiscountPromotions.isEmpty()) {
            DDPromotion combined = new DDPromotion();
            combined.type = DDPromotion.TYPE.REACH_DISCOUNT.getValue();

            StringBuilder sb = new StringBuilder();
            // The separator goes only between entries, so a single entry keeps its info unchanged
            // and no trailing "; " appears.
            for (int i = 0; i < mReachDiscountPromotions.size(); i++) {
                DDPromotion ddPromotion = mReachDiscountPromotions.get(i);
                sb.append(ddPromotion.info);

                if (i < mReachDiscountPromotions.size() - 1) {
                    sb.append("; ");
                }
            }
            combined.info = sb.toString();

            mCombinedPromotions.add(combined);
        }

        // All coupons collapse into one row whose text is a fixed localized string; the individual
        // coupons are shown only in the sheet.
        if (!mCouponPromotions.isEmpty()) {
            DDPromotion combined = new DDPromotion();
            combined.type = DDPromotion.TYPE.COUPON.getValue();
            combined.info = mContext.getString(R.string.alsavo_string_259);

            mCombinedPromotions.add(combined);
        }
    }

    private int mCouponFillColor;

    void setCouponFillColor(int couponFillColor) {
        mCouponFillColor = couponFillColor;
    }

    private int mReachDiscountFillColor;

    void setReachDiscountFillColor(int reachDiscountFillColor) {
        mReachDiscountFillColor = reachDiscountFillColor;
    }

}
