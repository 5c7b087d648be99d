/*
 * Opens promotion detail dialogs, one for coupons and one for reach discounts. Each dialog is
 * created on first use and reused afterwards. Every show call first hands the given list to the
 * dialog and then shows it.
 */
package com.alsavo.cmp.promotecard.sheet;

import android.content.Context;

import com.alsavo.app.ebusiness.bean.DDPromotion;
import com.alsavo.app.ebusiness.detail.DDPreferentialCouponDialog;
import com.alsavo.app.ebusiness.detail.DDPreferentialPromotionsDialog;

import java.util.List;

public class PromoteCardSheet {
    private Context mContext;
    private DDPreferentialCouponDialog mDDPreferentialCouponDialog;
    private DDPreferentialPromotionsDialog mDDPreferentialReachDiscountsDialog;

    public PromoteCardSheet(Context context) {
        mContext = context;
    }

    public void showCoupons(List<DDPromotion> promotions) {
        if (mDDPreferentialCouponDialog == null) {
            mDDPreferentialCouponDialog = new DDPreferentialCouponDialog(mContext);
        }
        // Data is set before show, so a reused dialog opens with the current list rather than the
        // one from its last showing.
        mDDPreferentialCouponDialog.adapterData(promotions);
        mDDPreferentialCouponDialog.show();
    }

    public void showReachDiscount(List<DDPromotion> promotions) {
        if (mDDPreferentialReachDiscountsDialog == null) {
            mDDPreferentialReachDiscountsDialog = new DDPreferentialPromotionsDialog(mContext);
        }
        mDDPreferentialReachDiscountsDialog.adapterData(promotions);
        mDDPreferentialReachDiscountsDialog.show();
    }
}
