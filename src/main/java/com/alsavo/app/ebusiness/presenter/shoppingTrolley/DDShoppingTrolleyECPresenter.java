/*
 * Cart presenter for the native cart that keeps the local cart data in step with the server
 * through DDCartRest. Most edits follow one pattern: change check flags or totals in
 * mDataController, refresh the list, then send every checked commodity through editProducts; on
 * failure the earlier state is put back and the matching fail hook runs. editProducts shows the
 * server's total when asked to, before passing the result on. Deletes change local data only after
 * the server succeeds, and settle reports its outcome to mCallback.
 */
package com.alsavo.app.ebusiness.presenter.shoppingTrolley;

import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDOrderPreviewBeans;
import com.alsavo.app.ebusiness.bean.DDProductsInfo;
import com.alsavo.app.ebusiness.bean.DDSettleRequestBean;
import com.alsavo.app.ebusiness.bean.DDShoppingTrolleyBean;
import com.alsavo.app.ebusiness.bean.DDShoppingTrolleyBeans;
import com.alsavo.app.ebusiness.rest.DDCartRest;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.commons.v3.utils.DDJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 仅供购物车原生电商使用
 */
public class DDShoppingTrolleyECPresenter extends DDShoppingTrolleyPresenter{

    @Override
    public void loadShoppingCartCommodity() {
        DDCartRest.getShoppingCartInfoByNative(new ObjectRCB<DDShoppingTrolleyBeans>() {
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

    /**
     * Expects the caller to have already flipped commodityInfo.isCheck; the list refreshes at once
     * and the flag is flipped back if the server rejects the new checked list.
     */
    @Override
    public void commodityStateChange(final DDCommodityInfo commodityInfo) {
        onNotifyDataSetChanged();
        // The checked list is sent with isUpdateTotal true, so a success shows the total from the
        // server's response.
        editProducts(mDataController.getAllCheckCommodityList(), true, new ObjectRCB<DDProductsInfo>() {
            @Override
            public void onSuccess(DDProductsInfo data) {

            }

            @Override
            public void onError(NetCode code) {
                commodityInfo.isCheck = !commodityInfo.isCheck;
                onCommodityStateChangeFail(code);
            }
        });
    }

    @Override
    public void commodityStateChange(List<DDCommodityInfo> commodityInfo, boolean isCheck) {
        // Deep copy made by a JSON round trip, so the flag changes below do not reach the snapshot
        // used to roll back on error.
        final List<DDShoppingTrolleyBean> shoppingTrolleyBeanListMirror = DDJsonUtils.parseList(
                DDJsonUtils.toJson(mDataController.getShoppingTrolleyBeanList())
                , DDShoppingTrolleyBean.class);
        for(DDCommodityInfo commodity : commodityInfo){
            commodity.isCheck = isCheck;
        }
        onNotifyDataSetChanged();
        editProducts(mDataController.getAllCheckCommodityList(), true, new ObjectRCB<DDProductsInfo>() {
            @Override
            public void onSuccess(DDProductsInfo data) {

            }

            @Override
            public void onError(NetCode code) {
                // After the restore the controller holds the copied beans, not the objects that
                // were passed in.
                mDataController.setShoppingTrolleyBeanList(shoppingTrolleyBeanListMirror);
                onNotifyDataSetChanged();
                onCommodityStateChangeFail(code);
            }
        });
    }

    @Override
    public void autoCheckAllCommodity() {
        allCommodityStateChange(true);
    }

    @Override
    public void allCommodityStateChange(boolean isCheck) {
        final List<DDShoppingTrolleyBean> shoppingTrolleyBeanListMirror = DDJsonUtils.parseList(
                DDJsonUtils.toJson(mDataController.getShoppingTrolleyBeanList())
                , DDShoppingTrolleyBean.class);

        // Unchecking everything shows 0 at once, while checking waits for the total the server
        // returns; on error the old total is shown again.
        final float oldTotal = getCommodityTotal();
        if(!isCheck){
            onUpdateTotal(0F);
        }
        mDataController.unifyAllCheckState(isCheck);
        onNotifyDataSetChanged();
        editProducts(mDataController.getAllCheckCommodityList(), true, new ObjectRCB<DDProductsInfo>() {
            @Override
            public void onSuccess(DDProductsInfo data) {

            }

            @Override
            public void onError(NetCode code) {
                mDataController.setShoppingTrolleyBeanList(shoppingTrolleyBeanListMirror);
                onUpdateTotal(oldTotal);
                onCheckAllCommodityFail(code);
            }
        });
    }

    @Override
    public void numberChanged(final DDCommodityInfo commodityInfo) {
        ObjectRCB<DDProductsInfo> objectRCB;
        final boolean isUpdateTotal;
        List<DDCommodityInfo> commodityList ;
        // A checked commodity affects the total, so the whole checked list is sent and the
        // server's total shown; an unchecked one is sent alone and the total is left as is. Either
        // way a failure restores the previous quantity through resetNumber.
        if(commodityInfo.isCheck){
            commodityList = mDataController.getAllCheckCommodityList();
            objectRCB = new ObjectRCB<DDProductsInfo>() {
                @Override
                public void onSuccess(DDProductsInfo data) {
                    onNumberChangedSuccess(data);
                }

                @Override
                public void onError(NetCode code) {
                    commodityInfo.resetNumber();
                    onNumberChangedFail(code);
                }
            };
            isUpdateTotal = true;
        }else{
            commodityList = new ArrayList<>();
            commodityList.add(commodityInfo);
            objectRCB = new ObjectRCB<DDProductsInfo>() {
                @Override
                public void onSuccess(DDProductsInfo data) {
                    onNumberChangedSuccess(data);
                }

                @Override
                public void onError(NetCode code) {
                    commodityInfo.resetNumber();
                    onNumberChangedFail(code);
                }
            };
            isUpdateTotal = false;
        }
        editProducts(commodityList, isUpdateTotal, objectRCB);
    }

    @Override
    public void deleteCommodity(final DDCommodityInfo commodityInfo) {
        DDCartRest.deleteFromCard(commodityInfo, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // Removed locally first, so the following commodityStateChange sends a checked
                // list that no longer holds it and picks up the new total.
                mDataController.removeCommodity(commodityInfo);
                onDeleteCommoditySuccess();
                commodityInfo.isCheck = false;
                commodityStateChange(commodityInfo);
            }

            @Override
            public void onError(NetCode code) {
                onDeleteCommodityFail(code);
            }
        });
    }

    @Override
    public void deleteCheckProducts() {
        // All checked items go in one delete call; local removal and the zero total wait for the
        // server's success.
        DDCartRest.deleteFromCard(mDataController.getAllCheckCommodityList(), new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                mDataController.deleteCheckedCommodious();
                onUpdateTotal(0F);
                onDeleteCheckCommoditySuccess();
            }

            @Override
            public void onError(NetCode code) {
                onDeleteCheckCommodityFail(code);
            }
        });
    }

    @Override
    public void clearInvalidCommodity() {
        // With no invalid commodities no request is made and no hook runs.
        final List<DDCommodityInfo> commodityInfoList = mDataController.getCommodityInfoInvalidList();
        if(!commodityInfoList.isEmpty()){
            DDCartRest.deleteFromCard(commodityInfoList, new ObjectRCB<JSONObject>() {
                @Override
                public void onSuccess(JSONObject dataList) {
                    // Clears the same list object that getCommodityInfoInvalidList returned.
                    commodityInfoList.clear();
                    onClearInvalidCommoditySuccess();
                }

                @Override
                public void onError(NetCode code) {
                    onClearInvalidCommodityFail(code);
                }
            });
        }
    }

    @Override
    public void settle() {
        DDCartRest.settle(DDSettleRequestBean.convertStBeanListWhereIsCheckedTrue(mDataController.getShoppingTrolleyBeanList()), new ObjectRCB<DDOrderPreviewBeans>() {
            @Override
            public void onSuccess(DDOrderPreviewBeans data) {
                // Settle results go to mCallback only when one is set; otherwise they are dropped.
                if (mCallback != null) {
                    mCallback.onSettleSuccess(data);
                }
            }

            @Override
            public void onError(NetCode code) {
                if (mCallback != null) {
                    mCallback.onSettleFail(code);
                }
            }
        });
    }

    /**
     * The callback may be null. The server's total is applied only when isUpdateTotal is true and
     * the response is non-null, and always before the caller's onSuccess runs.
     */
    private void editProducts(List<DDCommodityInfo> commodityInfoList, final boolean isUpdateTotal,
                              final ObjectRCB<DDProductsInfo> callback){
        DDCartRest.editProducts(commodityInfoList, new ObjectRCB<DDProductsInfo>() {
            @Override
            public void onSuccess(DDProductsInfo data) {
                if(isUpdateTotal && data != null){
                    onUpdateTotal(data.total);
                }

                if(callback != null){
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(NetCode code) {
                if(callback != null){
                    callback.onError(code);
                }
            }
        });
    }
}
