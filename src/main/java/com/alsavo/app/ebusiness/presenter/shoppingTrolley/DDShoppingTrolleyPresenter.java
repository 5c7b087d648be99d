/*
 * Defines the trolley actions that each shop type implements, plus the result hooks those
 * implementations call. A successful load replaces both lists in the shared data controller and
 * then tells the page callback, so the page reads fresh data when notified. Every other hook only
 * forwards to the callback, and each does nothing when no callback is set. The data controller and
 * the callback must be set before actions run, or loaded data and results are lost.
 */
package com.alsavo.app.ebusiness.presenter.shoppingTrolley;

import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDShoppingTrolleyBeans;
import com.alsavo.app.ebusiness.callback.DDSTPresenterCallback;
import com.alsavo.app.ebusiness.controller.shoppingtrolley.DDSTtDataController;
import com.alsavo.base.http.v2.res.NetCode;

import java.util.List;

/**
 * The shopping trolley's actions against a shop (own e-commerce or Youzan). The loaded data goes into the data
 * controller; results go to the page's callback (none = dropped).
 */
public abstract class DDShoppingTrolleyPresenter {
    /**
     * Either may be null; each hook checks before use.
     */
    protected DDSTtDataController mDataController;
    protected DDSTPresenterCallback mCallback;

    public void setDataController(DDSTtDataController dataController) {
        mDataController = dataController;
    }

    public void setCallback(DDSTPresenterCallback callback) {
        mCallback = callback;
    }

    public abstract void loadShoppingCartCommodity();

    public abstract void commodityStateChange(DDCommodityInfo commodityInfo);

    public abstract void commodityStateChange(List<DDCommodityInfo> commodityInfo, boolean isCheck);

    public abstract void autoCheckAllCommodity();

    public abstract void allCommodityStateChange(boolean isCheck);

    public abstract void numberChanged(DDCommodityInfo commodityInfo);

    public abstract void deleteCommodity(DDCommodityInfo commodityInfo);

    public abstract void deleteCheckProducts();

    public abstract void clearInvalidCommodity();

    public abstract void settle();

    protected void onGetShoppingCartCommoditySuccess(DDShoppingTrolleyBeans data) {
        if (mDataController != null) {
            // A null response empties both lists instead of keeping old items.
            mDataController.setShoppingTrolleyBeanList(data != null ? data.valid : null);
            mDataController.setCommodityInfoInvalidList(data != null ? data.invalid : null);
        }
        // The callback runs after the data controller is updated, so the page redraws from the new
        // lists.
        if (mCallback != null) {
            mCallback.onGetShoppingCartCommoditySuccess();
        }
    }

    protected void onGetShoppingCartCommodityFail(NetCode code) {
        if (mCallback != null) {
            mCallback.onGetShoppingCartCommodityFail(code);
        }
    }

    protected void onCommodityStateChangeFail(NetCode code) {
        if (mCallback != null) {
            mCallback.onCommodityStateChangeFail(code);
        }
    }

    protected void onCheckAllCommodityFail(NetCode code) {
        if (mCallback != null) {
            mCallback.onCheckAllCommodityFail(code);
        }
    }

    /**
     * Without a page callback the total is 0.
     */
    protected float getCommodityTotal() {
        return mCallback != null ? mCallback.getCommodityTotal() : 0F;
    }

    /**
     * Only forwards the new total to the page; nothing is stored here.
     */
    protected void onUpdateTotal(float total) {
        if (mCallback != null) {
            mCallback.onUpdateTotal(total);
        }
    }

    protected void onNotifyDataSetChanged() {
        if (mCallback != null) {
            mCallback.onNotifyDataSetChanged();
        }
    }

    protected void onNumberChangedSuccess(Object data) {
        if (mCallback != null) {
            mCallback.onNumberChangedSuccess(data);
        }
    }

    protected void onNumberChangedFail(NetCode code) {
        if (mCallback != null) {
            mCallback.onNumberChangedFail(code);
        }
    }

    protected void onDeleteCommoditySuccess() {
        if (mCallback != null) {
            mCallback.onDeleteCommoditySuccess();
        }
    }

    protected void onDeleteCommodityFail(NetCode code) {
        if (mCallback != null) {
            mCallback.onDeleteCommodityFail(code);
        }
    }

    protected void onDeleteCheckCommoditySuccess() {
        if (mCallback != null) {
            mCallback.onDeleteCheckCommoditySuccess();
        }
    }

    protected void onDeleteCheckCommodityFail(NetCode code) {
        if (mCallback != null) {
            mCallback.onDeleteCheckCommodityFail(code);
        }
    }

    protected void onClearInvalidCommoditySuccess() {
        if (mCallback != null) {
            mCallback.onClearInvalidCommoditySuccess();
        }
    }

    protected void onClearInvalidCommodityFail(NetCode code) {
        if (mCallback != null) {
            mCallback.onClearInvalidCommodityFail(code);
        }
    }
}
