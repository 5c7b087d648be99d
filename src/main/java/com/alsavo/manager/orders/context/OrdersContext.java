/*
 * Supplies session settings for the orders module and opens its screen from a DDUri route. The
 * four static getters cache client API, token, GUID and app client id, reading each from
 * BaseDataSharedPreference until a non-empty value is found. OrdersApiHolder reads three of them
 * when it builds the service. reset clears the caches and the holder together, so later calls
 * reread preferences and rebuild the API.
 */
package com.alsavo.manager.orders.context;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.manager.base.util.BaseDataSharedPreference;
import com.alsavo.manager.orders.OrdersManager;

public class OrdersContext implements DDUriContext {
    private static String clientApi;
    private static String currentGUID;
    private static String appClientId;
    private static String userSession;

    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object obj) {
        Intent intent = new Intent(context.mContext, OrdersManager.class);
        context.mContext.startActivity(intent);
        return null;
    }

    public static String getClientApi() {
        // An empty cached value counts as missing, so an empty stored setting is reread from
        // preferences on every call.
        if (!TextUtils.isEmpty(clientApi)) {
            return clientApi;
        }
        clientApi = BaseDataSharedPreference.getSp().getClientApi();
        return clientApi;
    }

    public static String getToken() {
        if (!TextUtils.isEmpty(userSession)) {
            return userSession;
        }
        userSession = BaseDataSharedPreference.getSp().getToken();
        return userSession;
    }

    public static String getGUID() {
        if (!TextUtils.isEmpty(currentGUID)) {
            return currentGUID;
        }
        currentGUID = BaseDataSharedPreference.getSp().getCurrentGuid();
        return currentGUID;
    }

    public static String getAppClientId() {
        if (!TextUtils.isEmpty(appClientId)) {
            return appClientId;
        }
        appClientId = BaseDataSharedPreference.getSp().getAppClientId();
        return appClientId;
    }

    public static void reset() {
        clientApi = null;
        currentGUID = null;
        appClientId = null;
        userSession = null;
        OrdersApiHolder.reset();
    }
}
