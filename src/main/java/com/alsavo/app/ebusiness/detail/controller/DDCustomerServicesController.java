/*
 * Opens the customer service conversation from a commodity detail page, once the user is logged in
 * and customer service info is known. The constructor reads cached info from
 * DDCustomerServicesManager and, if there is none, starts a background fetch that fills both the
 * field and the cache. openCustomerServices checks login, then either opens the conversation at
 * once or fetches the info with a callback first. setDetailDataController must be called before
 * goToCustomerServices runs, and that controller must already hold a loaded commodity.
 */
package com.alsavo.app.ebusiness.detail.controller;

import android.content.Context;
import android.widget.Toast;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.log.MLog;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDIMRest;
import com.alsavo.baseui.user.DDCustomerServicesManager;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.dduri.DDUriController;
import com.alsavo.ebusiness.R;

public class DDCustomerServicesController {
    private Context mContext;
    private DDCommodityDetailDataController mDetailDataController;
    /**
     * Set from the cache or from either getSyncInfo overload, and read by goToCustomerServices;
     * null means the info is not yet known.
     */
    private DDMemberBean customerServices;

    public DDCustomerServicesController(Context mContext) {
        this.mContext = mContext;
        customerServices = DDCustomerServicesManager.getInfo();
        if (customerServices == null) {
            getSyncInfo();
        }
    }

    public void setDetailDataController(DDCommodityDetailDataController mDetailDataController) {
        this.mDetailDataController = mDetailDataController;
    }

    public void openCustomerServices() {
        // A logged-out user gets a toast and the login screen, and nothing is fetched.
        if (!DDMemberManager.isLogin()) {
            handleIUserNotLogin();
            return;
        }
        if (customerServices != null) {
            goToCustomerServices();
            return;
        }
        // Reached when the constructor's fetch has not finished or has failed; this second fetch
        // also refills the cache.
        getSyncInfo(new ObjectRCB<DDMemberBean>() {
            @Override
            public void onSuccess(DDMemberBean bean) {
                customerServices = bean;
                goToCustomerServices();
            }

            @Override
            public void onError(NetCode code) {
                Toast.makeText(mContext, R.string.eb_customer_services_error, Toast.LENGTH_SHORT).show();
            }

        });
    }

    private void goToCustomerServices() {
        if (mDetailDataController == null) {
            // Precondition: this throws instead of showing a toast when setDetailDataController
            // was never called.
            throw new NullPointerException(getClass().getName() + "中的" + DDCommodityDetailDataController.class.getName() + "为空");
        }
        // Both the customer service info and a loaded commodity are required; if either is
        // missing, the user sees the same error toast.
        if (customerServices == null || mDetailDataController.getDDCommodityBean() == null) {
            Toast.makeText(mContext, R.string.eb_customer_services_error, Toast.LENGTH_SHORT).show();
            return;
        }
        DDUriController.openUri(mContext, "alsavo://im_service/conversation");
    }

    /**
     * Fire-and-forget fetch: a null bean or an error leaves the field and the cache unchanged, and
     * failures are only logged.
     */
    public void getSyncInfo() {
        DDIMRest.getCustomerServicesInfo(new ObjectRCB<DDMemberBean>() {
            @Override
            public void onSuccess(DDMemberBean bean) {
                if (bean != null) {
                    customerServices = bean;
                    DDCustomerServicesManager
                            .saveInfo(customerServices);
                }
            }

            @Override
            public void onError(NetCode code) {
                MLog.logE("getCustomerServicesInfo", "onError:" + code.msg);
            }
        });
    }

    public void getSyncInfo(final ObjectRCB<DDMemberBean> callback) {
        DDIMRest.getCustomerServicesInfo(new ObjectRCB<DDMemberBean>() {
            @Override
            public void onSuccess(DDMemberBean bean) {
                if (bean != null) {
                    customerServices = bean;
                }
                doResult();
            }

            @Override
            public void onError(NetCode code) {
                MLog.logE("getCustomerServicesInfo", "onError:" + code.msg);
                doResult();
            }

            // Shared by success and error paths. A failed fetch still reports success when an
            // earlier value is already in the field, and that value is saved to the cache either
            // way.
            private void doResult() {
                if (customerServices != null) {
                    DDCustomerServicesManager.saveInfo(customerServices);
                    if (callback != null) {
                        callback.onSuccess(customerServices);
                    }
                } else if (callback != null) {
                    callback.onError(new NetCode(-1, "customer services info is null"));
                }
            }
        });
    }

    private void handleIUserNotLogin() {
        DDToast.showToast(mContext.getString(R.string.alsavo_string_164));
        DDController.goToLogin(mContext);
    }
}
