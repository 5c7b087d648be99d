package com.alsavo.app.ebusiness.callback;

import com.alsavo.app.ebusiness.bean.DDProductsInfo;
import com.alsavo.base.http.v2.res.NetCode;

/**
 * 购物车监听器
 */
public interface ShoppingTrolleyListener {
    /**
     * 获取购物车商品列表成功
     */
    public void onGetShoppingCartCommoditySuccess();

    /**
     * 获取购物车商品列表失败
     */
    public void onGetShoppingCartCommodityFail(NetCode netCode);

    /**
     * 选中商品成功
     */
    public void onCheckCommoditySuccess();

    /**
     * 选中商品失败
     */
    public void onCheckCommodityFail(NetCode netCode);

    /**
     * 释放选中的商品成功
     */
    public void onUnCheckCommoditySuccess();

    /**
     * 释放选中商品失败
     */
    public void onUnCheckCommodityFail(NetCode netCode);

    /**
     * 更新总价
     */
    public void onUpdateTotal(float total);

    /**
     * 全选成功
     */
    public void onCheckAllCommoditySuccess();

    /**
     * 全选失败
     */
    public void onCheckAllCommodityFail(NetCode netCode);

    /**
     * 取消全选成功
     */
    public void onUnCheckAllCommoditySuccess();

    /**
     * 取消全选失败
     */
    public void onUnCheckAllCommodityFail(NetCode netCode);

    /**
     * 商品列表数据改变
     */
    public void onNotifyDataSetChanged();

    /**
     * 商品数量修改成功返回
     */
    public void onNumberChangedSuccess(Object object);

    /**
     * 商品数量修改失败返回
     */
    public void onNumberChangedFail(NetCode netCode);

    /**
     * 移除商品成功
     */
    public void onDeleteCommoditySuccess();

    /**
     * 移除商品失败
     */
    public void onDeleteCommodityFail(NetCode netCode);

    /**
     * 移除已勾选商品成功
     */
    public void onDeleteCheckCommoditySuccess();

    /**
     * 移除已勾选商品失败
     */
    public void onDeleteCheckCommodityFail(NetCode netCode);

    /**
     * 清除失效商品成功
     */
    public void onClearInvalidCommoditySuccess();

    /**
     * 清除失效商品失败
     */
    public void onClearInvalidCommodityFail(NetCode netCode);

    /**
     * 结算成功
     */
    public void onSettleSuccess(DDProductsInfo productsInfo);

    /**
     * 结算失败
     */
    public void onSettleFail(NetCode netCode);

    /**
     * 有赞结算成功
     */
    public void onSettleByYouZanSuccess(String youZanString);

    /**
     * 有赞结算失败
     */
    public void onSettleByYouZanFail(NetCode netCode);

}
