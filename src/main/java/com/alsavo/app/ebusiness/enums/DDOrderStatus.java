/*
 * Maps order status strings to enum constants, each carrying the colour and text resources used to
 * show that status. convert turns a raw string into a constant and falls back to UN_KNOW. Each is*
 * check compares this constant's status string with the string of one named constant. ALL has no
 * status string, so it stands for no filter rather than a real order state.
 */
package com.alsavo.app.ebusiness.enums;

import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.alsavo.ebusiness.R;

public enum DDOrderStatus {
    /**
     * ALL's null status is what a null input to convert matches, since TextUtils.equals treats two
     * nulls as equal.
     */
    ALL(null, R.color.eb_text_my_order_commodity_status_wait, R.string.eb_common_order_status_all),
    UNPAID("unpaid", R.color.eb_text_my_order_commodity_status_wait, R.string.eb_common_order_status_un_pain),
    PAYING("paying", R.color.eb_text_my_order_commodity_status_payed, R.string.eb_common_order_status_paying),
    PAID("paid", R.color.eb_text_my_order_commodity_status_payed, R.string.eb_common_order_status_paid),
    DELIVERY("delivery", R.color.eb_text_my_order_commodity_status_success, R.string.eb_common_order_status_delivery),// 配送中
    SUCCESS("success", R.color.eb_text_my_order_commodity_status_success, R.string.eb_common_order_status_success),
    REFUNDING("refunding", R.color.eb_text_my_order_commodity_status_refund, R.string.eb_common_order_status_refunding),
    CLOSED("closed", R.color.eb_text_my_order_commodity_status_close, R.string.eb_common_order_status_closed),
    BLOCKED("blocked", R.color.eb_text_my_order_commodity_status_blocked, R.string.eb_common_order_status_blocked),
    UNCONFIRMED("unconfirmed", R.color.eb_text_my_order_commodity_status_wait, R.string.eb_common_order_status_un_confirmed),
    UN_KNOW("un_know", R.color.eb_text_my_order_commodity_status_wait, R.string.eb_common_order_status_un_know);

    /**
     * Raw status string that convert and every is* method compare against; null only for ALL.
     */
    private String mStatus;
    @ColorRes
    private int mColorRes;
    @StringRes
    private int mStatusRes;

    DDOrderStatus(String status, @ColorRes int colorRes, @StringRes int statusRes){
        mStatus = status;
        mColorRes = colorRes;
        mStatusRes = statusRes;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    @ColorRes
    public int getColorRes() {
        return mColorRes;
    }

    @StringRes
    public int getStatusRes(){
        return mStatusRes;
    }

    /**
     * Scans the constants in declaration order and returns the first whose status equals
     * statusStr. For example "paid" gives PAID and null gives ALL, while "shipped" or "" match
     * nothing and yield UN_KNOW, so callers never get null.
     */
    @NonNull
    public static DDOrderStatus convert(String statusStr) {
        DDOrderStatus ddOrderStatus = UN_KNOW;

        for (DDOrderStatus value : DDOrderStatus.values()) {
            if (TextUtils.equals(statusStr, value.getStatus())){
                return value;
            }
        }

        return ddOrderStatus;
    }

    /**
     * Compares status strings rather than identity, so the result follows the current strings;
     * ALL.isUnPaid() is false because null differs from "unpaid".
     */
    public boolean isUnPaid(){
        return TextUtils.equals(UNPAID.getStatus(), this.getStatus());
    }

    public boolean isPaying(){
        return TextUtils.equals(PAYING.getStatus(), this.getStatus());
    }

    public boolean isPaid(){
        return TextUtils.equals(PAID.getStatus(), this.getStatus());
    }

    public boolean isDelivery(){
        return TextUtils.equals(DELIVERY.getStatus(), this.getStatus());
    }

    public boolean isSuccess(){
        return TextUtils.equals(SUCCESS.getStatus(), this.getStatus());
    }

    public boolean isRefunding(){
        return TextUtils.equals(REFUNDING.getStatus(), this.getStatus());
    }

    public boolean isClosed(){
        return TextUtils.equals(CLOSED.getStatus(), this.getStatus());
    }

    public boolean isUnConfirmed(){
        return TextUtils.equals(UNCONFIRMED.getStatus(), this.getStatus());
    }

    public boolean isBlocked(){
        return TextUtils.equals(BLOCKED.getStatus(), this.getStatus());
    }
}
