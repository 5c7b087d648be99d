/*
 * Shows one virtual currency pack with its value and price. A click on its pay button posts an
 * order for the pack's id while a progress dialog is shown. A non-null order is handed to the
 * OnVirtualChargeOrderCreate listener, and errors or a null order appear as a toast. Each callback
 * path ends by dismissing the dialog.
 */
package com.alsavo.app.ebusiness.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alsavo.app.ebusiness.bean.DDOrdersInfo;
import com.alsavo.app.ebusiness.bean.DDVirtualCurrencyBean;
import com.alsavo.app.ebusiness.rest.DDVirtualCurrencyRest;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.ebusiness.R;
import com.alsavo.widget.v3.DDButton;
import com.alsavo.widget.v3.DDTextView;

public class VirtualChargeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @InjectByName
    private DDTextView eb_tv_virtual_charge_money;
    @InjectByName
    private DDButton eb_btn_virtual_charge_pay;
    private DDVirtualCurrencyBean mVirtualChargeBean;
    /**
     * Set through the setter; when null, a created order is silently dropped.
     */
    OnVirtualChargeOrderCreate mOnVirtualChargeOrderCreate;

    public VirtualChargeViewHolder(View itemView) {
        super(itemView);
        Injection.init(this, itemView);
        // The click listener is attached only if injection found the button.
        if (eb_btn_virtual_charge_pay != null) {
            eb_btn_virtual_charge_pay.setOnClickListener(this);
        }
    }

    public void setVirtualChargeBean(DDVirtualCurrencyBean virtualChargeBean) {
        this.mVirtualChargeBean = virtualChargeBean;

        if (mVirtualChargeBean != null) {// 设置购买
            eb_tv_virtual_charge_money.setText(String.valueOf(mVirtualChargeBean.value));
            // price is in hundredths: a price of 1999 becomes 19.99, formatted to two decimals
            // into the button's price string.
            eb_btn_virtual_charge_pay.setText(eb_btn_virtual_charge_pay.getResources().getString(R.string.eb_virtual_charge_price, DDUtil.getTwoDecimalFormat(Double.valueOf(mVirtualChargeBean.price / 100.))));
            itemView.setVisibility(View.VISIBLE);
        } else {
            // A null bean hides the row instead of showing stale values.
            itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Matches by id, since only the pay button has this holder as its listener.
        if (v.getId() == eb_btn_virtual_charge_pay.getId()) {
            onClickVirtualChargePay();
        }
    }

    private void onClickVirtualChargePay() {
        // Clicks before a bean is bound do nothing.
        if (mVirtualChargeBean != null) {
            final Context context = eb_btn_virtual_charge_pay.getContext();
            // Shown before the request and dismissed in every callback branch.
            final Dialog payDialog = DDAlert.showAlertProgress(context, context.getString(R.string.alsavo_string_660));
            DDVirtualCurrencyRest.postOrder(mVirtualChargeBean.id, new ObjectRCB<DDOrdersInfo>() {
                @Override
                public void onSuccess(DDOrdersInfo entity) {
                    // Once the activity is finishing, only the dialog is dismissed (while the activity is not yet
                    // destroyed: its windows are gone then); no listener call or toast is made.
                    if (isFinishing()) {
                        // The cast holds because isFinishing returns true only for an Activity
                        // context.
                        if (!((Activity) context).isDestroyed()) {
                            payDialog.dismiss();
                        }
                        return;
                    }
                    if (entity != null) {
                        if (mOnVirtualChargeOrderCreate != null) {
                            mOnVirtualChargeOrderCreate.onVirtualChargeOrderCreate(entity);
                        }
                    } else {
                        // A null order is reported through onError with code -4, so the user sees
                        // the failure as a toast.
                        onError(new NetCode(-4, context.getString(R.string.alsavo_string_522)));
                    }
                    payDialog.dismiss();
                }

                @Override
                public void onError(NetCode code) {
                    if (isFinishing()) {
                        if (!((Activity) context).isDestroyed()) {
                            payDialog.dismiss();
                        }
                        return;
                    }
                    DDToast.showToast(code.msg);
                    payDialog.dismiss();
                }

                private boolean isFinishing() {
                    // Contexts that are not an Activity never count as finishing.
                    return context instanceof Activity && ((Activity) context).isFinishing();
                }
            });
        }
    }

    public void setOnVirtualChargeOrderCreate(OnVirtualChargeOrderCreate onVirtualChargeOrderCreate) {
        this.mOnVirtualChargeOrderCreate = onVirtualChargeOrderCreate;
    }

    /**
     * Receives the order created for the chosen pack.
     */
    public interface OnVirtualChargeOrderCreate {
        void onVirtualChargeOrderCreate(DDOrdersInfo ddOrdersInfo);
    }
}
