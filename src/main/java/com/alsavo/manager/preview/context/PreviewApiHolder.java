/*
 * Lazily builds one PreviewApiService from MgrRetrofitInstance, using PreviewContext's client API
 * as base URL and headers made from its app client id and token, then keeps it until reset.
 */
package com.alsavo.manager.preview.context;

import com.alsavo.manager.base.network.MgrRetrofitInstance;
import com.alsavo.manager.base.network.MgrRetrofitUtils;

public class PreviewApiHolder {
    private static PreviewApiService apiService;

    public static PreviewApiService get() {
        if (apiService == null) {
            MgrRetrofitInstance.setBaseUrl(PreviewContext.getClientApi());
            MgrRetrofitInstance.setHeaderMap(MgrRetrofitUtils.getHeaderMap(PreviewContext.getAppClientId(), PreviewContext.getToken()));
            apiService = MgrRetrofitInstance.createApi(PreviewApiService.class);
        }
        return apiService;
    }

    /**
     * Drops the cached service so the next get() builds a new one from whatever URL and token
     * PreviewContext returns at that time.
     */
    public static void reset(){
        apiService = null;
    }
}
