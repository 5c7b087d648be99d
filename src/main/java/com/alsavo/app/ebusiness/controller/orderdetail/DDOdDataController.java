/*
 * Holds the order shown on the detail page and fetches it again by order number. setOrdersInfo or
 * setPayBean must supply the number first; otherwise requestOrdersInfo does nothing. A fetched
 * order replaces the held one and triggers onUpdateUi. A failed request shows a toast with the
 * error message.
 */
package com.alsavo.app.ebusiness.controller.orderdetail;

import android.text.TextUtils;

import com.alsavo.app.ebusiness.bean.DDOrdersInfo;
import com.alsavo.app.ebusiness.bean.DDPayBean;
import com.alsavo.app.ebusiness.rest.DDOrderRest;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.dialog.DDToast;

/**
 * The order detail page's data: the order, given whole or by its number (a pay bean), and fetched again on
 * requestOrdersInfo.
 */
public class DDOdDataController {

    public interface DDOdDataCallback {
        void onUpdateUi();

        void onDataNull();
    }

    private DDOrdersInfo mOrdersInfo;
    private String mOrderNo;
    private DDOdDataCallback mOdDataCallback;

    public void setOdDataCallback(DDOdDataCallback callback) {
        mOdDataCallback = callback;
    }

    public DDOrdersInfo getOrdersInfo() {
        return mOrdersInfo;
    }

    public void setOrdersInfo(DDOrdersInfo ordersInfo) {
        mOrdersInfo = ordersInfo;
        // ordersInfo must be non-null. Its number is kept so a later request fetches the same
        // order.
        mOrderNo = ordersInfo.order_no;
    }

    public void setPayBean(DDPayBean payBean) {
        // Only the number is taken here; the order itself arrives through requestOrdersInfo.
        mOrderNo = payBean.orderNo;
    }

    public void requestOrdersInfo() {
        if (TextUtils.isEmpty(mOrderNo)) {
            return;
        }
        DDOrderRest.getOrderInfo(mOrderNo, new ObjectRCB<DDOrdersInfo>() {
            @Override
            public void onSuccess(DDOrdersInfo ordersInfo) {
                if (ordersInfo == null) {
                    // A null answer triggers onDataNull only when no order is held yet; an order
                    // already shown is kept without any callback.
                    if (mOrdersInfo == null && mOdDataCallback != null) {
                        mOdDataCallback.onDataNull();
                    }
                    return;
                }
                mOrdersInfo = ordersInfo;
                if (mOdDataCallback != null) {
                    mOdDataCallback.onUpdateUi();
                }
            }

            @Override
            public void onError(NetCode code) {
                DDToast.showToast(code.msg);
            }
        });
    }
}
