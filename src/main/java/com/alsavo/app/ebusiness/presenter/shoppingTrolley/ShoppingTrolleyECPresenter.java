/*
 * Runs the shopping cart against the server through DDCartRest, keeping the local selection
 * (mDDProductsInfo.products) and the valid and invalid item lists in step with it. Selection
 * changes are applied to the local lists first, then sent through editProducts, and on a server
 * error the earlier state is put back before the failure is reported. editProducts passes the
 * server's total to onUpdateTotal before handing the result to the caller's callback. Deletions
 * work the other way round: local lists change only after the server confirms. The actions read
 * the lists supplied by init, so init must run before any of them.
 */
package com.alsavo.app.ebusiness.presenter.shoppingTrolley;

import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDCommodityInfoCollection;
import com.alsavo.app.ebusiness.bean.DDProductParamBean;
import com.alsavo.app.ebusiness.bean.DDProductsInfo;
import com.alsavo.app.ebusiness.rest.DDCartRest;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 购物车E-Com
 */
public class ShoppingTrolleyECPresenter extends ShoppingTrolleyPresenter {

    @Override
    public void getShoppingCartCommodity() {
        DDCartRest.getShoppingCartInfoByNative(new ObjectRCB<DDCommodityInfoCollection>() {
            @Override
            public void onSuccess(DDCommodityInfoCollection commodityInfoCollection) {
                onGetShoppingCartCommoditySuccess(commodityInfoCollection);
            }

            @Override
            public void onError(NetCode netCode) {
                onGetShoppingCartCommodityFail(netCode);
            }
        });
    }

    @Override
    public void checkCommodity(final DDCommodityInfo commodityInfo) {
        // An item that is already selected sends no request and fires no callback at all.
        if (!mDDProductsInfo.products.contains(commodityInfo)) {
            mDDProductsInfo.products.add(commodityInfo);
            editProducts(mDDProductsInfo.products, true, new ObjectRCB<DDProductsInfo>() {
                @Override
                public void onSuccess(DDProductsInfo productsInfo) {
                    onCheckCommoditySuccess();
                }

                @Override
                public void onError(NetCode netCode) {
                    // Removes the optimistically added item so the local selection matches the
                    // server again.
                    mDDProductsInfo.products.remove(commodityInfo);
                    onCheckCommodityFail(netCode);

                }
            });
        }
    }

    @Override
    public void unCheckCommodity(final DDCommodityInfo commodityInfo) {
        // Unselecting an item that is not selected is a silent no-op; deleteCommodity relies on
        // this.
        if (mDDProductsInfo.products.contains(commodityInfo)) {
            mDDProductsInfo.products.remove(commodityInfo);
            editProducts(mDDProductsInfo.products, true, new ObjectRCB<DDProductsInfo>() {
                @Override
                public void onSuccess(DDProductsInfo productsInfo) {
                    onUnCheckCommoditySuccess();
                }

                @Override
                public void onError(NetCode netCode) {
                    // The item is re-added at the end of the list, so its position may differ from
                    // before.
                    mDDProductsInfo.products.add(commodityInfo);
                    onUnCheckCommodityFail(netCode);
                }
            });
        }
    }

    @Override
    public void autoCheckAllCommodity() {
        // The selection becomes every valid item and the UI is refreshed before the server has
        // answered.
        mDDProductsInfo.products.clear();
        mDDProductsInfo.products.addAll(mDDCommodityInfoValidList);
        onNotifyDataSetChanged();
        editProducts(mDDProductsInfo.products, true, new ObjectRCB<DDProductsInfo>() {
            @Override
            public void onSuccess(DDProductsInfo productsInfo) {
                onCheckAllCommoditySuccess();
            }

            @Override
            public void onError(NetCode netCode) {
                // Unlike checkAllCommodity, a failure keeps the full selection, computes the total
                // locally and then calls this callback's own onSuccess, so the listener sees a
                // success and never a failure.
                DDLog.e("购物后自动全选失败，客户端自己计算总价！\n" + netCode.toString());
                calculateTotalPriceByClient();
                onSuccess(mDDProductsInfo);
            }
        });
    }


    /**
     * Sums discount_price times number over the selected items, e.g. 9.99 × 2 + 5.5 × 1 = 25.48,
     * then passes it through DDUtil's two-decimal formatting and parses it back before reporting
     * it.
     */
    private void calculateTotalPriceByClient() {
        float totalPrice = 0;
        for (DDCommodityInfo commodityInfo : mDDProductsInfo.products) {
            totalPrice += (commodityInfo.discount_price * commodityInfo.number);
        }
        onUpdateTotal(DDUtil.parseFloat(DDUtil.getTwoDecimalFormat(totalPrice)));
    }

    @Override
    public void checkAllCommodity() {
        // A copy is needed because the shared list is cleared next; the error path restores from
        // it.
        final List<DDCommodityInfo> tempCommodityInfoList = new ArrayList<>();
        tempCommodityInfoList.addAll(mDDProductsInfo.products);
        mDDProductsInfo.products.clear();
        mDDProductsInfo.products.addAll(mDDCommodityInfoValidList);
        onNotifyDataSetChanged();
        editProducts(mDDProductsInfo.products, true, new ObjectRCB<DDProductsInfo>() {
            @Override
            public void onSuccess(DDProductsInfo productsInfo) {
                onCheckAllCommoditySuccess();
            }

            @Override
            public void onError(NetCode netCode) {
                // Clears first so the restored selection has no duplicates of the valid items
                // added above.
                mDDProductsInfo.products.clear();
                mDDProductsInfo.products.addAll(tempCommodityInfoList);
                onCheckAllCommodityFail(netCode);
            }
        });
    }

    @Override
    public void unCheckAllCommodity() {
        // With everything unselected an empty list is sent, which the server answers with its new
        // total.
        final List<DDCommodityInfo> tempCommodityInfoList = new ArrayList<>();
        tempCommodityInfoList.addAll(mDDProductsInfo.products);
        mDDProductsInfo.products.clear();
        onNotifyDataSetChanged();
        editProducts(mDDProductsInfo.products, true, new ObjectRCB<DDProductsInfo>() {
            @Override
            public void onSuccess(DDProductsInfo productsInfo) {
                onUnCheckAllCommoditySuccess();
            }

            @Override
            public void onError(NetCode netCode) {
                // The list is empty at this point, so addAll alone restores the earlier selection.
                mDDProductsInfo.products.addAll(tempCommodityInfoList);
                onUnCheckAllCommodityFail(netCode);
            }
        });
    }

    @Override
    public void numberChanged(final DDCommodityInfo commodityInfo) {
        // A selected item is saved together with the whole selection so the total is refreshed; an
        // unselected one is sent alone with isUpdateTotal false, leaving the shown total
        // untouched.
        if (mDDProductsInfo.products.contains(commodityInfo)) {
            editProducts(mDDProductsInfo.products, true, new ObjectRCB<DDProductsInfo>() {
                @Override
                public void onSuccess(DDProductsInfo productsInfo) {
                    onNumberChangedSuccess(productsInfo);
                }

                @Override
                public void onError(NetCode netCode) {
                    // On failure both branches call resetNumber on the item before reporting, so
                    // the UI is told after the item has been reset.
                    commodityInfo.resetNumber();
                    onNumberChangedFail(netCode);
                }
            });
        } else {
            List<DDCommodityInfo> updateUnCheckList = new ArrayList<>();
            updateUnCheckList.add(commodityInfo);
            editProducts(updateUnCheckList, false, new ObjectRCB<DDProductsInfo>() {
                @Override
                public void onSuccess(DDProductsInfo productsInfo) {
                    onNumberChangedSuccess(productsInfo);
                }

                @Override
                public void onError(NetCode netCode) {
                    commodityInfo.resetNumber();
                    onNumberChangedFail(netCode);
                }
            });
        }
    }


    @Override
    public void deleteCommodity(final DDCommodityInfo commodityInfo) {
        DDCartRest.deleteFromCard(commodityInfo, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Removes the item from whichever list holds it; it is checked against the valid
                // list first.
                if (mDDCommodityInfoValidList.contains(commodityInfo)) {
                    mDDCommodityInfoValidList.remove(commodityInfo);
                } else if (mDDCommodityInfoInvalidList.contains(commodityInfo)) {
                    mDDCommodityInfoInvalidList.remove(commodityInfo);
                }
                // Sends the reduced selection and a new total only if the item was selected;
                // onDeleteCommoditySuccess fires at once without waiting for that second request.
                unCheckCommodity(commodityInfo);
                onDeleteCommoditySuccess();
            }

            @Override
            public void onError(NetCode netCode) {
                onDeleteCommodityFail(netCode);
            }
        });
    }

    @Override
    public void deleteCheckProducts() {
        // With nothing selected no request is made and no callback fires.
        if (mDDProductsInfo.products.size() > 0) {
            DDCartRest.deleteFromCard(mDDProductsInfo.products, new ObjectRCB<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // removeAll must run before clear, otherwise it would remove nothing from the
                    // valid list; the total is then set to zero locally without asking the server.
                    mDDCommodityInfoValidList.removeAll(mDDProductsInfo.products);
                    mDDProductsInfo.products.clear();
                    onUpdateTotal(0f);
                    onDeleteCheckCommoditySuccess();
                }

                @Override
                public void onError(NetCode netCode) {
                    onDeleteCheckCommodityFail(netCode);
                }
            });
        }
    }

    @Override
    public void clearInvalidCommodity() {
        // An empty invalid list sends no request and fires no callback.
        if (!mDDCommodityInfoInvalidList.isEmpty()) {
            DDCartRest.deleteFromCard(mDDCommodityInfoInvalidList, new ObjectRCB<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // The invalid list is emptied only after the server confirms the deletion.
                    mDDCommodityInfoInvalidList.clear();
                    onClearInvalidCommoditySuccess();
                }

                @Override
                public void onError(NetCode netCode) {
                    onClearInvalidCommodityFail(netCode);
                }
            });
        }
    }

    @Override
    public void settle() {
        // Builds one parameter per selected item; each selected item needs a non-null sku or the
        // loop throws.
        List<DDProductParamBean> productParamBeanList = new ArrayList<>();
        DDProductParamBean param;
        for (DDCommodityInfo product : mDDProductsInfo.products) {
            param = new DDProductParamBean();
            param.setId(product.id);
            param.setProduct(product.product);
            param.setNumber(product.number);
            param.setSku_id(product.sku.sku_id);
            productParamBeanList.add(param);
        }
        DDCartRest.settle(productParamBeanList, "", new ObjectRCB<DDProductsInfo>() {
            @Override
            public void onSuccess(DDProductsInfo productsInfo) {
                // Settlement calls the listener directly instead of through a base-class helper,
                // but still skips a null listener.
                if (listener != null) {
                    listener.onSettleSuccess(productsInfo);
                }
            }

            @Override
            public void onError(NetCode netCode) {
                if (listener != null) {
                    listener.onSettleFail(netCode);
                }
            }
        });
    }


    /**
     * 编辑保存商品
     */
    private void editProducts(List<DDCommodityInfo> productList, final boolean isUpdateTotal, final ObjectRCB<DDProductsInfo> callback) {
        // Wraps the cart edit request: on success the total is forwarded only when isUpdateTotal
        // is set and the response is non-null, and this happens before the caller's callback runs;
        // a null callback is allowed.
        DDCartRest.editProducts(productList, new ObjectRCB<DDProductsInfo>() {
            @Override
            public void onSuccess(DDProductsInfo productsInfo) {
                if (isUpdateTotal && productsInfo != null) {
                    onUpdateTotal(productsInfo.total);
                }
                if (callback != null) {
                    callback.onSuccess(productsInfo);
                }
            }

            @Override
            public void onError(NetCode netCode) {
                if (callback != null) {
                    callback.onError(netCode);
                }
            }
        });
    }


}
