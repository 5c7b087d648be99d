/*
 * Holds the cart state shared by concrete presenters and relays their results to one optional
 * listener. init stores the caller's list and products objects by reference, and the presenter
 * changes them in place, so the caller sees each change in the same objects. Subclasses implement
 * the abstract actions and report through the protected on... helpers. Each helper forwards to the
 * listener only when one is set, so with no listener the actions run without any callback.
 */
package com.alsavo.app.ebusiness.presenter.shoppingTrolley;

import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDCommodityInfoCollection;
import com.alsavo.app.ebusiness.bean.DDProductsInfo;
import com.alsavo.app.ebusiness.callback.ShoppingTrolleyListener;
import com.alsavo.base.http.v2.res.NetCode;

import java.util.List;

/**
 * 购物车Presenter
 * <p/>
 * 1.control business process.
 * 2.callback to UI.
 */
public abstract class ShoppingTrolleyPresenter {
    /**
     * May be null at any time; each helper checks it before calling.
     */
    protected ShoppingTrolleyListener listener;
    /**
     * Refilled in place on load, so the reference passed to init stays valid.
     */
    protected List<DDCommodityInfo> mDDCommodityInfoValidList;
    protected List<DDCommodityInfo> mDDCommodityInfoInvalidList;
    /**
     * Its products list is the current selection that settle and the total are based on.
     */
    protected DDProductsInfo mDDProductsInfo;

    /**
     * Must be called before any action, since the actions dereference these fields without null
     * checks.
     */
    public void init(List<DDCommodityInfo> commodityInfoValidList,
                     List<DDCommodityInfo> commodityInfoInvalidList,
                     DDProductsInfo productsInfo) {
        this.mDDCommodityInfoValidList = commodityInfoValidList;
        this.mDDCommodityInfoInvalidList = commodityInfoInvalidList;
        this.mDDProductsInfo = productsInfo;
    }

    /**
     * Passing null detaches the UI; later results are then dropped.
     */
    public void setListener(ShoppingTrolleyListener listener) {
        this.listener = listener;
    }

    /**
     * 获取购物车商品列表
     */
    public abstract void getShoppingCartCommodity();

    /**
     * 选中商品
     */
    public abstract void checkCommodity(DDCommodityInfo commodityInfo);

    /**
     * 释放选中的商品
     */
    public abstract void unCheckCommodity(DDCommodityInfo commodityInfo);

    /**
     * 自动全选
     */
    public abstract void autoCheckAllCommodity();

    /**
     * 全选
     */
    public abstract void checkAllCommodity();

    /**
     * 取消全选
     */
    public abstract void unCheckAllCommodity();

    /**
     * 商品数量发生改变
     */
    public abstract void numberChanged(DDCommodityInfo commodityInfo);

    /**
     * 删除商品
     */
    public abstract void deleteCommodity(DDCommodityInfo commodityInfo);

    /**
     * 删除已勾选商品
     */
    public abstract void deleteCheckProducts();

    /**
     * 清除失效商品
     */
    public abstract void clearInvalidCommodity();

    /**
     * 结算
     */
    public abstract void settle();

    /**
     * 获取购物车商品列表成功
     */
    protected void onGetShoppingCartCommoditySuccess(DDCommodityInfoCollection commodityInfoCollection) {
        // A null collection changes nothing and the listener hears neither success nor failure.
        if (commodityInfoCollection != null) {
            if (commodityInfoCollection.valid != null) {
                // A null valid or invalid part keeps that list's old contents, while the listener
                // is still told the load succeeded.
                mDDCommodityInfoValidList.clear();
                mDDCommodityInfoValidList.addAll(commodityInfoCollection.valid);
            }
            if (commodityInfoCollection.invalid != null) {
                mDDCommodityInfoInvalidList.clear();
                mDDCommodityInfoInvalidList.addAll(commodityInfoCollection.invalid);
            }
            if (listener != null) {
                listener.onGetShoppingCartCommoditySuccess();
            }
        }
    }

    /**
     * 获取购物车商品列表失败
     */
    protected void onGetShoppingCartCommodityFail(NetCode netCode) {
        if (listener != null) {
            listener.onGetShoppingCartCommodityFail(netCode);
        }
    }

    /**
     * 选中商品成功
     */
    protected void onCheckCommoditySuccess() {
        if (listener != null) {
            listener.onCheckCommoditySuccess();
        }
    }

    /**
     * 选中商品失败
     */
    protected void onCheckCommodityFail(NetCode netCode) {
        if (listener != null) {
            listener.onCheckCommodityFail(netCode);
        }
    }

    /**
     * 释放选中的商品成功
     */
    protected void onUnCheckCommoditySuccess() {
        if (listener != null) {
            listener.onUnCheckCommoditySuccess();
        }
    }

    /**
     * 释放选中商品失败
     */
    protected void onUnCheckCommodityFail(NetCode netCode) {
        if (listener != null) {
            listener.onUnCheckCommodityFail(netCode);
        }
    }

    /**
     * 更新总价
     */
    protected void onUpdateTotal(float total) {
        // Receives either the server's total or the locally computed one, which callers round to
        // two decimals.
        if (listener != null) {
            listener.onUpdateTotal(total);
        }
    }

    /**
     * 全选成功
     */
    protected void onCheckAllCommoditySuccess() {
        if (listener != null) {
            listener.onCheckAllCommoditySuccess();
        }
    }

    /**
     * 全选失败
     */
    protected void onCheckAllCommodityFail(NetCode code) {
        if (listener != null) {
            listener.onCheckAllCommodityFail(code);
        }
    }

    /**
     * 取消全选成功
     */
    protected void onUnCheckAllCommoditySuccess() {
        if (listener != null) {
            listener.onUnCheckAllCommoditySuccess();
        }
    }

    /**
     * 取消全选失败
     */
    protected void onUnCheckAllCommodityFail(NetCode netCode) {
        if (listener != null) {
            listener.onUnCheckAllCommodityFail(netCode);
        }
    }

    /**
     * 商品列表数据改变
     */
    protected void onNotifyDataSetChanged() {
        // Subclasses call this right after changing the selection and before the server replies,
        // so the UI can redraw early.
        if (listener != null) {
            listener.onNotifyDataSetChanged();
        }
    }

    /**
     * 商品数量修改成功返回
     */
    protected void onNumberChangedSuccess(Object object) {
        // The argument is the DDProductsInfo returned by the server, passed on untyped.
        if (listener != null) {
            listener.onNumberChangedSuccess(object);
        }
    }

    /**
     * 商品数量修改失败返回
     */
    protected void onNumberChangedFail(NetCode netCode) {
        if (listener != null) {
            listener.onNumberChangedFail(netCode);
        }
    }

    /**
     * 移除商品成功
     */
    protected void onDeleteCommoditySuccess() {
        if (listener != null) {
            listener.onDeleteCommoditySuccess();
        }
    }

    /**
     * 移除商品失败
     */
    protected void onDeleteCommodityFail(NetCode netCode) {
        if (listener != null) {
            listener.onDeleteCommodityFail(netCode);
        }
    }

    /**
     * 移除已勾选商品成功
     */
    protected void onDeleteCheckCommoditySuccess() {
        if (listener != null) {
            listener.onDeleteCheckCommoditySuccess();
        }
    }

    /**
     * 移除已勾选商品失败
     */
    protected void onDeleteCheckCommodityFail(NetCode netCode) {
        if (listener != null) {
            listener.onDeleteCheckCommodityFail(netCode);
        }
    }

    /**
     * 清除失效商品成功
     */
    protected void onClearInvalidCommoditySuccess() {
        if (listener != null) {
            listener.onClearInvalidCommoditySuccess();
        }
    }

    /**
     * 清除失效商品失败
     */
    protected void onClearInvalidCommodityFail(NetCode netCode) {
        if (listener != null) {
            listener.onClearInvalidCommodityFail(netCode);
        }
    }

}
