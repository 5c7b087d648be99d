/*
 * Builds and caches one PublishApiService, configuring the shared Retrofit instance with a base
 * URL and headers taken from PublishContext when the service is first requested.
 */
package com.alsavo.manager.publish.context;

import com.alsavo.manager.base.network.MgrRetrofitInstance;
import com.alsavo.manager.base.network.MgrRetrofitUtils;

public class PublishApiHolder {
    private static PublishApiService apiService;

    /**
     * Base URL and headers are read only at creation, so a changed token or GUID is used only
     * after reset() clears the cached service.
     */
    public static PublishApiService get() {
        if (apiService == null) {
            MgrRetrofitInstance.setBaseUrl(getBaseUrl());
            MgrRetrofitInstance.setHeaderMap(MgrRetrofitUtils.getHeaderMap(PublishContext.getAppClientId(), PublishContext.getToken()));
            apiService = MgrRetrofitInstance.createApi(PublishApiService.class);
        }
        return apiService;
    }

    /**
     * The API root and GUID are joined directly and a slash is appended, so the relative endpoint
     * paths resolve beneath the GUID segment.
     */
    private static String getBaseUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(PublishContext.getClientApi())
                .append(PublishContext.getGUID())
                .append("/");
        return sb.toString();
    }

    public static void reset() {
        apiService = null;
    }
}
