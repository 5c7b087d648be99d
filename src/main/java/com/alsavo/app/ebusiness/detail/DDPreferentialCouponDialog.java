/*
 * Shows coupon promotions in a list inside the base preferential dialog, using its inherited rv
 * and items. Each row prints the coupon's info, worth and validity dates, and drives one button
 * whose label and enabled state come from login status, coupon_status and coupon_remain. A tap,
 * when logged in and the coupon is claimable with stock left, disables the button and calls
 * DDCommodityRest.getCoupon. The outcome is written back into that DDPromotion's coupon_status and
 * the row is redrawn from it. New data must go through adapterData so the adapter is notified.
 */
package com.alsavo.app.ebusiness.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alsavo.app.ebusiness.bean.DDPromotion;
import com.alsavo.app.ebusiness.rest.DDCommodityRest;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.ebusiness.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 优惠券弹窗
 */
public class DDPreferentialCouponDialog extends DDPreferentialDialog {

    private DDDDCouponAdapter mDataAdapter;
    /**
     * Server error codes compared with NetCode.code in onError, so a failed claim becomes a coupon
     * status instead of a generic failure toast.
     */
    private final int ERROR_TO_LIMIT = 7024;//field的数据已达上限 例如:优惠券已达领取上限
    private final int ERROR_NO_MORE_COUPON = 7025;//field的数据已经用尽 例如:优惠券已经被领完或使用完
    private final int ERROR_STALE_DATE = 7026;//field的数据已经过期 例如:优惠券的领取期限已过

    public DDPreferentialCouponDialog(Context context) {
        super(context);
        rv.setAdapter(mDataAdapter = new DDDDCouponAdapter());
        setTitle(R.string.eb_preferential_coupon_title);
    }

    @Override
    public void adapterData(List<? extends Object> list) {
        // The adapter is notified only after the base class has handled the list, so every row
        // rebinds afterwards.
        super.adapterData(list);
        mDataAdapter.notifyDataSetChanged();
    }

    class DDDDCouponAdapter extends RecyclerView.Adapter<DDCouponViewHolder> {
        @Override
        public int getItemCount() {
            if (items == null) return 0;
            return items.size();
        }

        @Override
        public void onBindViewHolder(DDCouponViewHolder holder, int position) {
            // Every item must be a DDPromotion; any other type throws ClassCastException here.
            holder.setPromotion((DDPromotion) items.get(position));
        }

        @Override
        public DDCouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DDCouponViewHolder(DDUIApplication.getView(getContext(), R.layout.dd_eb_item_coupon, parent, false));
        }
    }

    class DDCouponViewHolder extends RecyclerView.ViewHolder {
        DDPromotion mPromotion;
        @InjectByName
        TextView tv_info, tv_worth, tv_valid_date;
        @InjectByName
        Button btn_opt;

        public DDCouponViewHolder(View itemView) {
            super(itemView);
            Injection.init(this, itemView);
            btn_opt.setOnClickListener(mOnClickListener);
        }

        public void setPromotion(DDPromotion promotion) {
            mPromotion = promotion;
            updateUiByBaseInfo();
            updateCouponState();
        }

        private void updateUiByBaseInfo() {
            DDPromotion promotion = mPromotion;
            tv_info.setText(promotion.info);
            // Concatenating with an empty string makes worth a String; a bare int would go to
            // setText(int), which reads it as a string resource id.
            tv_worth.setText(promotion.worth + "");

            // Both ISO-8601 times are reformatted to year.month.day and passed as the two
            // arguments of the validity-date string.
            String from = DDUtil.converIso8601Time("yyyy.MM.dd", promotion.from_time);
            String to = DDUtil.converIso8601Time("yyyy.MM.dd", promotion.to_time);
            tv_valid_date.setText(getContext().getString(R.string.eb_coupon_valid_date, from, to));
        }

        private void updateCouponState() {
            // Logged-out users always see an enabled available button; a tap then stops at the
            // login check in onClickCouponAction.
            if (!DDMemberManager.isLogin()) {
                setStateToAvailable();
                return;
            }
            DDPromotion promotion = mPromotion;
            // Checks run in this order and the first match wins; if coupon_status matches none of
            // them, the button keeps the text and enabled state it already had.
            if (promotion.isCouponAvailable()) {//可领
                // A claimable coupon with coupon_remain of 0 or less is shown as used up.
                if (promotion.coupon_remain > 0) {
                    setStateToAvailable();
                } else {
                    setStateToNoMore();
                }
            } else if (promotion.isToLimit()) {//已领取
                setStateToLimit();
            } else if (promotion.isUseUp()) {//已领完
                setStateToNoMore();
            } else if (promotion.isOutDated()) {//已过期
                setStateToDate();
            }
        }

        private void setStateToAvailable() {
            btn_opt.setText(R.string.eb_coupon_state_available);
            setActionEnable();
        }

        /**
         * Disabling while the request is in flight keeps a second tap from sending another
         * getCoupon call.
         */
        private void setStateToGetCouponIng() {
            btn_opt.setText(R.string.eb_coupon_state_getting);
            setActionUnEnable();
        }

        private void setStateToLimit() {
            btn_opt.setText(R.string.eb_coupon_state_to_limit);
            setActionUnEnable();
        }

        private void setStateToNoMore() {
            btn_opt.setText(R.string.eb_coupon_state_no_more);
            setActionUnEnable();
        }

        private void setStateToDate() {
            btn_opt.setText(R.string.eb_coupon_state_date);
            setActionUnEnable();
        }

        private void setActionEnable() {
            btn_opt.setEnabled(true);
        }

        private void setActionUnEnable() {
            btn_opt.setEnabled(false);
        }

        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == btn_opt.getId()) {
                    onClickCouponAction();
                }
            }

            private void onClickCouponAction() {
                if (!DDMemberManager.isLogin()) {
                    DDToast.showToast(R.string.alsavo_string_376);
                    return;
                }
                DDPromotion promotion = mPromotion;
                // Repeats the availability test from updateCouponState, so a null promotion, or
                // one whose state changed since the last draw, sends no request.
                if (promotion == null || !promotion.isCouponAvailable() || promotion.coupon_remain <= 0) {
                    return;
                }

                setStateToGetCouponIng();
                // The callback writes to the captured promotion, the one that was tapped, while
                // updateCouponState redraws from mPromotion, the holder's current item.
                DDCommodityRest.getCoupon(promotion.id, new ObjectRCB<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject t) {
                        // A successful claim marks the coupon TO_LIMIT, so the button shows the
                        // limit label and stays disabled; coupon_remain is left unchanged.
                        promotion.coupon_status = DDPromotion.COUPON_STATUS.TO_LIMIT.getValue();
                        updateCouponState();
                        DDToast.showToast(R.string.alsavo_string_377);
                    }

                    @Override
                    public void onError(NetCode error) {
                        if (error.code == ERROR_NO_MORE_COUPON) {//优惠券已经被领完
                            promotion.coupon_status = DDPromotion.COUPON_STATUS.USE_UP.getValue();
                        } else if (error.code == ERROR_TO_LIMIT) {//优惠券已经被领过
                            promotion.coupon_status = DDPromotion.COUPON_STATUS.TO_LIMIT.getValue();
                        } else if (error.code == ERROR_STALE_DATE) {//优惠券的领取期限已过
                            promotion.coupon_status = DDPromotion.COUPON_STATUS.OUT_DATED.getValue();
                        } else {
                            // Any other error shows a toast and resets the status to AVAILABLE, so
                            // the button re-enables for another try when coupon_remain is above 0.
                            DDToast.showToast(R.string.alsavo_string_378);
                            promotion.coupon_status = DDPromotion.COUPON_STATUS.AVAILABLE.getValue();
                        }
                        // Runs for every error, so the disabled getting label is always replaced.
                        updateCouponState();
                    }
                });
            }
        };
    }
}
