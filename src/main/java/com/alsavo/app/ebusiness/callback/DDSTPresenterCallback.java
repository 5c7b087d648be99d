/*
 * The trolley presenter reports its results to the page through these methods. Each request has a
 * success method and a fail method, and each fail method carries the NetCode. The page also
 * receives total updates and refresh requests.
 */
package com.alsavo.app.ebusiness.callback;

import com.alsavo.app.ebusiness.bean.DDOrderPreviewBeans;
import com.alsavo.base.http.v2.res.NetCode;

/**
 * What the shopping trolley presenter reports to its page.
 */
public interface DDSTPresenterCallback {
    void onGetShoppingCartCommoditySuccess();

    void onGetShoppingCartCommodityFail(NetCode error);

    void onCommodityStateChangeFail(NetCode error);

    /**
     * The only method here that returns a value; the presenter asks the page for the current
     * total.
     */
    float getCommodityTotal();

    void onUpdateTotal(float total);

    void onCheckAllCommodityFail(NetCode error);

    void onNotifyDataSetChanged();

    void onNumberChangedSuccess(Object o);

    void onNumberChangedFail(NetCode error);

    void onDeleteCommoditySuccess();

    void onDeleteCommodityFail(NetCode error);

    void onDeleteCheckCommoditySuccess();

    void onDeleteCheckCommodityFail(NetCode error);

    void onClearInvalidCommoditySuccess();

    void onClearInvalidCommodityFail(NetCode error);

    void onSettleSuccess(DDOrderPreviewBeans beans);

    void onSettleFail(NetCode error);

    void onSettleByYouZanSuccess(String url);

    void onSettleByYouZanFail(NetCode error);
}
