/*
 * Starts a purchase of the commodity shown on a detail page. The three-argument buy converts the
 * loaded commodity, the requested quantity and an optional SKU into a DDSettleRequestBean and
 * posts it to DDCartRest.settle. On success it opens the order confirmation page chosen by
 * DDEbScoreUtils, passing the returned preview. mIsScoreAction changes both the settle type and
 * that page. The deprecated four-argument buy adds a stock check, sends commodities whose
 * isYouZanModel flag is set to buyByYouZan, which opens a browser at a returned url, and passes
 * all other commodities to the three-argument buy.
 */
package com.alsavo.app.ebusiness.detail.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDOrderPreviewBeans;
import com.alsavo.app.ebusiness.bean.DDProductParamBean;
import com.alsavo.app.ebusiness.bean.DDSettleRequestBean;
import com.alsavo.app.ebusiness.bean.DDSku;
import com.alsavo.app.ebusiness.rest.DDCartRest;
import com.alsavo.app.ebusiness.utils.DDEbScoreUtils;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.log.MLog;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDCommodityBean;
import com.alsavo.commons.v2.bean.DDSkuBean;
import com.alsavo.dduri.DDUriController;
import com.alsavo.ebusiness.R;

import java.util.List;

import org.json.JSONObject;

public class DDDetailActionBuyController {
    private Context mContext;
    private DDCommodityDetailDataController mDetailDataController;
    private DDPreferentialController mDDPreferentialController;
    /**
     * Set through setIsScoreAction before buying. It marks the settle request as "score" and
     * selects the confirmation uri.
     */
    private boolean mIsScoreAction = false;

    /**
     * Returns the detail controller's current commodity, which is null until a load succeeds. It
     * throws only when the detail controller itself was never set.
     */
    private DDCommodityBean getDDCommodityBean() {
        if (mDetailDataController == null) {
            throw new NullPointerException(getClass().getName() + ":mDetailDataController --> null");
        }
        return mDetailDataController.getDDCommodityBean();
    }

    private DDPreferentialController getDDPreferentialController() {
        if (mDDPreferentialController == null) {
            throw new NullPointerException(getClass().getName() + ":DDPreferentialController --> null");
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

    public void setIsScoreAction(boolean isScore) {
        this.mIsScoreAction = isScore;
    }

    @Deprecated
    public boolean buy(DDSkuBean.DDSkuMapsBean sku,
                       int num,
                       List<String> templates,
                       final DDDetailActionController.OnActionCallback callback) {
        if (!DDMemberManager.isLogin() || getDDCommodityBean() == null) {
            return false;
        }
        // The stock check exists only on this path; the three-argument buy passes any num through.
        if (num > getDDCommodityBean().num) {
            DDToast.showToast(mContext, R.string.eb_commodity_not_enough);
            return false;
        }
        DDProductParamBean param;
        if (sku == null) {
            param = new DDProductParamBean(getDDCommodityBean().id, num);
            param.setMsg(templates);
        } else {
            param = new DDProductParamBean(getDDCommodityBean().id, String.valueOf(sku.sku_id), num);
            param.setMsg(templates);
        }
        // The built param, with its templates and promotion, is used only by buyByYouZan; the
        // other branch rebuilds its request from sku and num.
        param.setDDPromotion(mDDPreferentialController.getCartOrBuyPromotion());
        if (getDDCommodityBean().isYouZanModel()) {
            buyByYouZan(param, callback);
        } else {
            buy(sku, num, callback);
        }
        return true;
    }

    public boolean buy(DDSkuBean.DDSkuMapsBean sku,
                       int num,
                       final DDDetailActionController.OnActionCallback callback) {
        // Returns false without a message when the user is logged out, nothing is loaded, or
        // either conversion yields null. true only means that settle was requested.
        if (!DDMemberManager.isLogin()) {
            return false;
        }
        DDCommodityBean commodityBean = getDDCommodityBean();
        if (commodityBean == null) {
            return false;
        }
        // The requested quantity is set on the shared bean only for the conversion; the loaded
        // value is put back right after, so later readers still see the loaded num.
        int loadedNum = commodityBean.num;
        commodityBean.num = num;
        DDCommodityInfo commodityInfo = DDCommodityInfo.convert(commodityBean);
        commodityBean.num = loadedNum;
        if (commodityInfo == null) {
            return false;
        }
        // With a SKU, its id (as a string) and its properties name are copied onto the converted
        // info; without one, whatever sku the conversion set is kept.
        if (sku != null) {
            commodityInfo.sku = new DDSku();
            commodityInfo.sku.sku_id = String.valueOf(sku.sku_id);
            commodityInfo.sku.properties_name = sku.properties_name;
        }
        DDSettleRequestBean settleBean = DDSettleRequestBean.convertCommodityInfo(commodityInfo);
        if (settleBean == null) {
            return false;
        }
        // Only the score flag changes the type; otherwise the type set by convertCommodityInfo is
        // kept.
        if (mIsScoreAction) settleBean.type = "score";
        DDCartRest.settle(settleBean, new ObjectRCB<DDOrderPreviewBeans>() {

            @Override
            public void onSuccess(DDOrderPreviewBeans result) {
                if (activityIsNULL()) {
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
                // The preview result is handed to the confirmation page after the callback has
                // been told.
                DDUriController.openUri(mContext, DDEbScoreUtils.getConfirmOrderUri(mIsScoreAction), result);
            }

            @Override
            public void onError(NetCode e) {
                MLog.logE("buyByNative commodity error:" + e.msg);
                if (activityIsNULL()) {
                    return;
                }
                if (callback != null) {
                    callback.onFail(e);
                }
                if (TextUtils.isEmpty(e.msg)) {
                    DDToast.showToast(mContext, R.string.eb_commodity_buy_error);
                } else {
                    DDToast.showToast(mContext, e.msg);
                }
            }
        });
        return true;
    }

    private void buyByYouZan(DDProductParamBean param,
                             final DDDetailActionController.OnActionCallback callback) {
        DDCartRest.buyByYouZan(param, new ObjectRCB<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                if (activityIsNULL()) {
                    return;
                }
                // A missing or empty url goes through this callback's onError with a fixed code,
                // so the caller gets onFail and a toast like any network error.
                if (result == null || !result.has("url")) {
                    unknowError();
                    return;
                }
                String url = result.optString("url");
                if (TextUtils.isEmpty(url)) {
                    unknowError();
                    return;
                }
                if (callback != null) {
                    // The callback hears success only once a usable url is present.
                    callback.onSuccess(null);
                }
                StringBuilder urlBuilder = new StringBuilder();
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    urlBuilder.append("https://");
                }
                urlBuilder.append(url).append("&").append("seller_user_id").append("=").append(DDMemberManager.getMemberId());
                DDController.goToEbusinessBrowser(mContext, urlBuilder.toString());
            }

            private void unknowError() {
                onError(new NetCode(-4, mContext.getString(R.string.alsavo_string_659)));
            }

            @Override
            public void onError(NetCode e) {
                // Logged before the Activity check, so the failure is recorded even when no toast
                // can be shown.
                MLog.logE("buy commodity error:" + e.msg);
                if (activityIsNULL()) {
                    return;
                }
                if (callback != null) {
                    callback.onFail(e);
                }
                if (TextUtils.isEmpty(e.msg)) {
                    DDToast.showToast(mContext, R.string.eb_commodity_buy_error);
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
