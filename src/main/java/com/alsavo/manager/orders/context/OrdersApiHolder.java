/*
 * Lazily builds one shared OrdersApiService from OrdersContext settings; reset drops it so the
 * next get rebuilds with current values.
 */
package com.alsavo.manager.orders.context;

import com.alsavo.manager.base.network.MgrRetrofitInstance;
import com.alsavo.manager.base.network.MgrRetrofitUtils;

public class OrdersApiHolder {
    private static OrdersApiService apiService;

    public static OrdersApiService get() {
        // Base URL and credentials are read only while apiService is null, so reset must run
        // before changed values take effect.
        if (apiService == null) {
            MgrRetrofitInstance.setBaseUrl(OrdersContext.getClientApi());
            MgrRetrofitInstance.setHeaderMap(MgrRetrofitUtils.getHeaderMap(OrdersContext.getAppClientId(), OrdersContext.getToken()));
            apiService = MgrRetrofitInstance.createApi(OrdersApiService.class);
        }
        return apiService;
    }

    public static void reset() {
        apiService = null;
    }
}
