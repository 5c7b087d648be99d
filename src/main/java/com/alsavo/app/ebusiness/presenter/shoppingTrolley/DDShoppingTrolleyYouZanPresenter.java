/*
 * Cart presenter for the YouZan cart that only loads the cart and changes quantities through
 * DDCartRest; every check, delete, clear and settle override has an empty body, so those actions
 * do nothing here. Loaded data and load failures go to the same superclass hooks the native
 * presenter uses.
 */
package com.alsavo.app.ebusiness.presenter.shoppingTrolley;

import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDShoppingTrolleyBeans;
import com.alsavo.app.ebusiness.rest.DDCartRest;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;

import java.util.List;

import org.json.JSONObject;

/**
 * 仅供购物车有赞平台使用
 */
public class DDShoppingTrolleyYouZanPresenter extends DDShoppingTrolleyPresenter{

    @Override
    public void loadShoppingCartCommodity() {
        DDCartRest.getShoppingCartInfoByYouZan(new ObjectRCB<DDShoppingTrolleyBeans>() {
            @Override
            public void onSuccess(DDShoppingTrolleyBeans data) {
                onGetShoppingCartCommoditySuccess(data);
            }

            @Override
            public void onError(NetCode code) {
                onGetShoppingCartCommodityFail(code);
            }
        });
    }

    @Override
    public void commodityStateChange(DDCommodityInfo commodityInfo) {

    }

    @Override
    public void commodityStateChange(List<DDCommodityInfo> commodityInfo, boolean isCheck) {

    }

    @Override
    public void autoCheckAllCommodity() {

    }

    @Override
    public void allCommodityStateChange(boolean isCheck) {

    }

    @Override
    public void numberChanged(final DDCommodityInfo commodityInfo) {
        // Sends only this commodity's new quantity. A success passes the raw JSON response on, and
        // a failure restores the previous quantity before the fail hook runs.
        DDCartRest.updateCartByYouZan(commodityInfo, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                onNumberChangedSuccess(data);
            }

            @Override
            public void onError(NetCode code) {
                commodityInfo.resetNumber();
                reCalculateTotal();
                onNumberChangedFail(code);
            }
        });
    }

    private void reCalculateTotal(){

    }

    @Override
    public void deleteCommodity(final DDCommodityInfo commodityInfo) {

    }

    @Override
    public void deleteCheckProducts() {

    }

    @Override
    public void clearInvalidCommodity() {

    }

    @Override
    public void settle() {

    }
}
