package com.alsavo.app.ebusiness.controller.confirmorder;

import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDDeliveryAddress;
import com.alsavo.app.ebusiness.bean.DDOrderPreviewBean;
import com.alsavo.app.ebusiness.bean.DDOrderPreviewBeans;

import java.util.List;

/**
 * The confirm order page's data: the settled order previews (one per store), the chosen address and whether
 * the order is paid with score.
 */
public class DDCoDataController {
    private DDOrderPreviewBeans mOrderPreviewBeans;
    private boolean mIsScoreAction;

    public DDOrderPreviewBeans getOrderPreviewBeans() {
        return mOrderPreviewBeans;
    }

    public void setOrderPreviewBeans(DDOrderPreviewBeans orderPreviewBeans) {
        mOrderPreviewBeans = orderPreviewBeans;
    }

    /**
     * Takes a new settle result; the chosen address stays (the server answers for it, it need not send it back).
     */
    public void notifyData(DDOrderPreviewBeans orderPreviewBeans) {
        if (orderPreviewBeans == null) {
            return;
        }
        if (orderPreviewBeans.selectDeliveryAddress == null && mOrderPreviewBeans != null) {
            orderPreviewBeans.selectDeliveryAddress = mOrderPreviewBeans.selectDeliveryAddress;
        }
        mOrderPreviewBeans = orderPreviewBeans;
    }

    public int getOrderPreviewCount() {
        return mOrderPreviewBeans == null || mOrderPreviewBeans.orders == null ? 0 : mOrderPreviewBeans.orders.size();
    }

    public DDOrderPreviewBean getOrderPreviewBean(int position) {
        return mOrderPreviewBeans.orders.get(position);
    }

    /** Coupons offered for the whole order (beside the stores' own). */
    public boolean isHaveGlobalCoupons() {
        return mOrderPreviewBeans != null && mOrderPreviewBeans.coupons != null && !mOrderPreviewBeans.coupons.isEmpty();
    }

    /** True when every product is virtual: nothing to deliver, so no address is needed. */
    public boolean isAllVirtual() {
        if (getOrderPreviewCount() == 0) {
            return false;
        }
        for (DDOrderPreviewBean previewBean : mOrderPreviewBeans.orders) {
            List<DDCommodityInfo> products = previewBean.products;
            if (products != null) {
                for (DDCommodityInfo info : products) {
                    if (!info.is_virtual) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public void setSelectAddress(DDDeliveryAddress address) {
        if (mOrderPreviewBeans != null) {
            mOrderPreviewBeans.selectDeliveryAddress = address;
        }
    }

    public boolean isScoreAction() {
        return mIsScoreAction;
    }

    public void setScoreAction(boolean isScoreAction) {
        mIsScoreAction = isScoreAction;
    }
}
