/*
 * Adds the commodity shown on a detail page to the shopping cart. The public addProductToCart
 * checks login, a loaded commodity and stock, then builds a DDProductParamBean from the commodity
 * id, an optional SKU id, the quantity and message templates. It attaches the promotion from
 * DDPreferentialController and sends the parameter through one of two DDCartRest calls, chosen by
 * the commodity's isYouZanModel flag. setContext, setDetailDataController and
 * setDDPreferentialController must all be called first, because the getters throw
 * NullPointerException when a controller is missing.
 */
package com.alsavo.app.ebusiness.detail.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alsavo.app.ebusiness.bean.DDProductParamBean;
import com.alsavo.app.ebusiness.rest.DDCartRest;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.v2.bean.DDCommodityBean;
import com.alsavo.commons.v2.bean.DDSkuBean;
import com.alsavo.ebusiness.R;

import java.util.List;

import org.json.JSONObject;

public class DDDetailActionAddToCartController {
    private Context mContext;
    private DDCommodityDetailDataController mDetailDataController;
    private DDPreferentialController mDDPreferentialController;

    /**
     * Reads the commodity afresh on every call, so it reflects the detail controller's latest
     * load. It may return null before a load succeeds.
     */
    private DDCommodityBean getDDCommodityBean() {
        if (mDetailDataController == null) {
            throw new NullPointerException(getClass().getName() + "mDetailDataController --> null");
        }
        return mDetailDataController.getDDCommodityBean();
    }

    private DDPreferentialController getDDPreferentialController() {
        if (mDDPreferentialController == null) {
            throw new NullPointerException(getClass().getName() + "mDDPreferentialController --> null");
        }
        return mDDPreferentialController;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setDetailDataController(DDCommodityDetailDataController mDetailDataController) {
        this.mDetailDataController = mDetailDataController;
    }

    public void setDDPreferentialController(DDPreferentialController mDDPreferentialController) {
        this.mDDPreferentialController = mDDPreferentialController;
    }

    public boolean addProductToCart(DDSkuBean.DDSkuMapsBean sku,
                                    int num,
                                    List<String> templates,
                                    final DDDetailActionController.OnActionCallback callback) {
        // Returns false with no toast when the user is logged out or nothing is loaded; the caller
        // decides how to react.
        if (!DDMemberManager.isLogin()
                || getDDCommodityBean() == null) {
            return false;
        }
        // num is compared with the commodity's loaded stock. For example, asking for 3 when num is
        // 2 shows the not-enough toast and returns false.
        if (num > getDDCommodityBean().num) {
            DDToast.showToast(mContext, R.string.eb_commodity_not_enough);
            return false;
        }
        DDProductParamBean param;
        // Without a SKU, the parameter carries only the commodity id and the quantity; with one,
        // the SKU id is added as a string.
        if (sku == null) {
            param = new DDProductParamBean(getDDCommodityBean().id, num);
            param.setMsg(templates);
        } else {
            param = new DDProductParamBean(getDDCommodityBean().id, String.valueOf(sku.sku_id), num);
            param.setMsg(templates);
        }
        // The promotion is attached after the SKU branch, so both kinds of parameter carry it.
        param.setDDPromotion(getDDPreferentialController().getCartOrBuyPromotion());
        addProductToCart(param, callback);
        // true means a request was sent, not that it succeeded; the outcome arrives later through
        // callback.
        return true;
    }

    private void addProductToCart(DDProductParamBean param,
                                  final DDDetailActionController.OnActionCallback callback) {
        // The same parameter goes to one cart endpoint or the other, depending only on the
        // commodity's model flag.
        if (getDDCommodityBean().isYouZanModel()) {
            addProductToCartByYouZan(param, callback);
            return;
        }
        addProductToCartByNative(param, callback);
    }

    private void addProductToCartByNative(DDProductParamBean param,
                                          final DDDetailActionController.OnActionCallback callback) {
        DDCartRest.addToCardByNative(param, new ObjectRCB<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                // If the Activity has finished, the callback is not told anything, so callers may
                // never hear back in that case.
                if (activityIsNULL()) {
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(null);
                }
                DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_173));
            }

            @Override
            public void onError(NetCode e) {
                // Logged before the Activity check, so failures are recorded even when no UI is
                // shown.
                DDLog.e("addToCardByNative error:" + e.msg);
                if (activityIsNULL()) {
                    return;
                }
                if (callback != null) {
                    callback.onFail(e);
                }
                // A server message is shown as it is when present; otherwise the generic
                // add-to-cart error string is used.
                if (TextUtils.isEmpty(e.msg)) {
                    DDToast.showToast(mContext, R.string.eb_add_cart_error);
                } else {
                    DDToast.showToast(mContext, e.msg);
                }
            }
        });
    }

    private void addProductToCartByYouZan(DDProductParamBean param,
                                          final DDDetailActionController.OnActionCallback callback) {
        DDCartRest.addToCardByYouZan(param, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (activityIsNULL()) {
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(null);
                }
                DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_173));
            }

            @Override
            public void onError(NetCode e) {
                DDLog.e("addToCardByYouZan error:" + e.msg);
                if (activityIsNULL()) {
                    return;
                }
                if (callback != null) {
                    callback.onFail(e);
                }
                if (TextUtils.isEmpty(e.msg)) {
                    DDToast.showToast(mContext, R.string.eb_add_cart_error);
                } else {
                    DDToast.showToast(mContext, e.msg);
                }
            }
        });
    }

    // Only a live Activity counts as usable; null and non-Activity contexts are treated as gone.
    private boolean activityIsNULL() {
        return mContext != null && mContext instanceof Activity ? ((Activity) mContext).isFinishing() : true;
    }

}
