/*
 * Runs the user actions on a commodity detail screen: buying, adding to cart, sharing, sharing a
 * distribution link and toggling a favourite. Buy, add-to-cart, share and distribution first check
 * login through DDMemberManager; when logged out they show a toast and open the login screen.
 * Otherwise buy and add-to-cart go to two sub-controllers, and sharing opens the share menu from
 * the data controller's current commodity. setContext and setDetailDataController must run before
 * any action, since actions read both fields and the setters also pass them on to the
 * sub-controllers. Distribution sharing needs a link stored earlier by loadDistributionInfo, which
 * is cached per member object.
 */
package com.alsavo.app.ebusiness.detail.controller;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.app.ebusiness.rest.DDDistributionRest;
import com.alsavo.base.exception.DDException;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.share.DDShareGridMenuView;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDCommodityBean;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v2.bean.DDSkuBean;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.ebusiness.R;

import java.util.List;

import org.json.JSONObject;

public class DDDetailActionController {
    private Context mContext;
    private DDCommodityDetailDataController mDDCommodityDetailDataController;
    /**
     * Member object the last distribution request was made for, or null after a failed request; it
     * is compared by reference, not by content.
     */
    private DDMemberBean mMemberBean;
    /**
     * Written by every successful distribution response that has a "link" key, even an empty one,
     * so an empty link replaces a link stored earlier.
     */
    private String url_distribution;

    public void setContext(Context context) {
        mContext = context;
        // The sub-controller fields below are built by their initializers before any method runs,
        // so forwarding here cannot hit a null.
        mDDDetailActionBuyController.setContext(context);
        mDDDetailActionAddToCartController.setContext(context);
    }

    public void setDetailDataController(DDCommodityDetailDataController detailDataController) {
        mDDCommodityDetailDataController = detailDataController;
        mDDDetailActionBuyController.setDetailDataController(detailDataController);
        mDDDetailActionAddToCartController.setDetailDataController(detailDataController);
    }

    private DDDetailActionBuyController mDDDetailActionBuyController = new DDDetailActionBuyController();
    private DDDetailActionAddToCartController mDDDetailActionAddToCartController = new DDDetailActionAddToCartController();

    public void setDDPreferentialController(DDPreferentialController preferentialController) {
        mDDDetailActionBuyController.setDDPreferentialController(preferentialController);
        mDDDetailActionAddToCartController.setDDPreferentialController(preferentialController);
    }

    /**
     * Only the buy sub-controller takes this flag; adding to cart ignores it.
     */
    public void setIsScoreAction(boolean isScoreAction) {
        mDDDetailActionBuyController.setIsScoreAction(isScoreAction);
    }

    public interface OnActionCallback {
        void onSuccess(Object object);

        void onFail(NetCode netCode);
    }

    @Deprecated
    public boolean buy(DDSkuBean.DDSkuMapsBean skuMapsBean, int quantity, List<String> picsString,
            OnActionCallback onActionCallback) {
        boolean isLogin = DDMemberManager.isLogin();
        // When logged out with a callback, the caller gets code -4 and false; with a null callback
        // the method still returns false at the end, after only the toast and login redirect.
        if (!isLogin) {
            handleUserNotLogin();
            if (onActionCallback != null) {
                onActionCallback.onFail(new NetCode(-4, ""));
                return false;
            }
        } else {
            // When logged in, the result and callback handling belong wholly to the buy
            // sub-controller.
            return mDDDetailActionBuyController.buy(skuMapsBean, quantity, picsString, onActionCallback);
        }
        return false;
    }

    public boolean buy(DDSkuBean.DDSkuMapsBean skuMapsBean, int quantity, OnActionCallback onActionCallback) {
        boolean isLogin = DDMemberManager.isLogin();
        if (!isLogin) {
            handleUserNotLogin();
            if (onActionCallback != null) {
                onActionCallback.onFail(new NetCode(-4, ""));
                return false;
            }
        } else {
            // Same login handling as the older overload, just without the picture list.
            return mDDDetailActionBuyController.buy(skuMapsBean, quantity, onActionCallback);
        }
        return false;
    }

    public boolean addProductToCart(DDSkuBean.DDSkuMapsBean skuMapsBean, int quantity, List<String> picsString,
            OnActionCallback onActionCallback) {
        boolean isLogin = DDMemberManager.isLogin();
        if (!isLogin) {
            handleUserNotLogin();
            if (onActionCallback != null) {
                onActionCallback.onFail(new NetCode(-4, ""));
                return false;
            }
        } else {
            // When logged out, the callback and return value follow the same -4 and false rule as
            // buy.
            return mDDDetailActionAddToCartController.addProductToCart(skuMapsBean, quantity, picsString,
                    onActionCallback);
        }
        return false;
    }

    public void share() {
        boolean isLogin = DDMemberManager.isLogin();
        if (!isLogin) {
            handleUserNotLogin();
        } else {
            // The detail data controller must have been set already, or this call throws.
            DDCommodityBean info = mDDCommodityDetailDataController.getDDCommodityBean();
            if (info != null) {
                // The share URL fills both URL slots; the thumbnail asks indexpic for a 300-wide
                // image, or passes an empty string if there is no picture.
                DDShareGridMenuView.showMenu(mContext, info.title, info.share_url, info.share_url,
                        info.indexpic == null ? "" : info.indexpic.getImageUrl(300));
            } else {
                DDToast.showToast(mContext.getString(R.string.alsavo_string_490));
            }
        }

    }

    public void distribution() {
        boolean isLogin = DDMemberManager.isLogin();
        if (!isLogin) {
            handleUserNotLogin();
        } else {
            // Stays empty until loadDistributionInfo stores a non-empty link, so calling this
            // first only shows a toast.
            if (TextUtils.isEmpty(url_distribution)) {
                DDToast.showToast(mContext.getString(R.string.alsavo_string_438));
                return;
            } else {
                DDCommodityBean info = mDDCommodityDetailDataController.getDDCommodityBean();
                if (info != null) {
                    // Same menu as share, but the distribution link replaces the commodity's own
                    // share URL.
                    DDShareGridMenuView.showMenu(mContext, info.title, url_distribution, url_distribution,
                            info.indexpic == null ? "" : info.indexpic.getImageUrl(300));
                } else {
                    DDToast.showToast(mContext.getString(R.string.alsavo_string_490));
                }
            }

        }

    }

    /**
     * Public so other callers can trigger the same toast and login redirect.
     */
    public void handleUserNotLogin() {
        DDToast.showToast(mContext, R.string.eb_commodity_plz_login_first);
        DDController.goToLogin(mContext);
    }

    // Requests the distribution link only when the logged-in member differs from the last request.
    public void loadDistributionInfo(final OnActionCallback callback) {
        DDCommodityBean info = mDDCommodityDetailDataController.getDDCommodityBean();
        boolean isLogin = DDMemberManager.isLogin();
        if (isLogin && info != null) {
            if (isMemberChange()) {
                // The member is recorded before the request returns and cleared again if this
                // request fails, so a later call for the same member object retries it.
                mMemberBean = DDMemberManager.getMember();
                DDDistributionRest.getDistributionUrl(info.alias, new ObjectRCB<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject jsonData) {
                        // A missing or empty link is passed to onError below, which also clears
                        // the recorded member so that a later call will retry.
                        if (jsonData != null && jsonData.has("link")) {
                            String link = jsonData.optString("link");
                            url_distribution = link;
                            if (!TextUtils.isEmpty(link)) {
                                if (callback != null) {
                                    callback.onSuccess(link);
                                }
                            } else {
                                onError(new NetCode(-1,
                                        mContext.getString(R.string.alsavo_string_493)));
                            }
                        } else {
                            onError(new NetCode(-1, mContext.getString(R.string.alsavo_string_493)));
                        }
                    }

                    @Override
                    public void onError(NetCode code) {
                        // Clearing the member makes isMemberChange true again for the current
                        // member.
                        mMemberBean = null;
                        if (callback != null) {
                            callback.onFail(code);
                        }
                    }
                });
            } else {
                // The same member already requested: the caller gets code 0 instead of the stored
                // link, and no request is made.
                if (callback != null) {
                    callback.onFail(new NetCode(0, mContext.getString(R.string.alsavo_string_492)));
                }
            }
        } else {
            // Either not logged in or no commodity data yet: code -1, and unlike the other actions
            // there is no login redirect.
            if (callback != null) {
                callback.onFail(new NetCode(-1, mContext.getString(R.string.alsavo_string_491)));
            }
        }
    }

    private boolean isMemberChange() {
        // Reference comparison: a new member object with the same content still counts as a change
        // and triggers a new request.
        return mMemberBean != DDMemberManager.getMember();
    }

    public void collect(final OnActionCallback callback) {
        DDCommodityBean info = mDDCommodityDetailDataController.getDDCommodityBean();
        // Checked before login, so with no commodity data the toast shows even when logged out.
        if (info == null) {
            DDToast.showToast(mContext.getString(R.string.alsavo_string_438));
            return;
        }

        if (!DDMemberManager.isLogin()) {
            handleUserNotLogin();
            return;
        }
        // The cancel parameter carries the current is_favor value, so the favor URI is asked to
        // undo an existing favourite or add a new one; c is fixed at 1 and contentId is the
        // commodity id.
        Uri uri = Uri.parse("alsavo://favor?cancel=" + info.is_favor + "&c=1&contentId=" + info.id);
        DDUriController.openUri(mContext, uri, new DDUriCallback() {

            @Override
            public void success(Object result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void error(DDException e) {
                if (callback != null) {
                    // The URI error is wrapped in a NetCode so callers handle it through the same
                    // onFail path as network failures.
                    callback.onFail(new NetCode(e));
                }
            }
        });
    }
}
