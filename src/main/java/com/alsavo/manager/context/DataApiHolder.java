package com.alsavo.manager.context;

import android.text.TextUtils;

import com.alsavo.manager.base.network.MgrRetrofitInstance;
import com.alsavo.manager.base.network.MgrRetrofitUtils;
import com.alsavo.manager.base.util.BaseDataSharedPreference;

import java.util.Map;

import io.reactivex.Flowable;

/**
 * Holds the manager's API, built with the session and app client id of the time. A new session
 * (another login) or another app client builds it again; reset() drops it.
 */
public class DataApiHolder {
    private static DataApi api;
    private static String apiToken;
    private static String apiClientId;

    public static DataApi get() {
        String token = BaseDataSharedPreference.getSp().getToken();
        String clientId = BaseDataSharedPreference.getSp().getAppClientId();
        if (api == null || !TextUtils.equals(token, apiToken) || !TextUtils.equals(clientId, apiClientId)) {
            MgrRetrofitInstance.setBaseUrl(Presenter.CLIENT_API);
            MgrRetrofitInstance.setHeaderMap(MgrRetrofitUtils.getHeaderMap(clientId, token));
            api = new DataApi(MgrRetrofitInstance.createApi(DataApiService.class));
            apiToken = token;
            apiClientId = clientId;
        }
        return api;
    }

    public static void reset() {
        api = null;
    }

    /**
     * The calls as untyped Flowables of the answer text, so that callers may put their typed steps
     * (scheduler, then res2Model) in either order.
     */
    @SuppressWarnings("rawtypes")
    public static class DataApi {
        private final DataApiService service;

        DataApi(DataApiService service) {
            this.service = service;
        }

        public Flowable getUserInfo(String url, String token) {
            return service.getUserInfo(url, token);
        }

        public Flowable getAppProgram(String url, String token) {
            return service.getAppProgram(url, token);
        }

        public Flowable getStatistics(String url) {
            return service.getStatistics(url);
        }

        public Flowable getVersionUpdate(String url) {
            return service.getVersionUpdate(url);
        }

        public Flowable getOfficialMsgs(String url, Map<String, String> params) {
            return service.getOfficialMsgs(url, params);
        }
    }
}
