package com.zenbefen.android.main.util;

import com.alsavo.base.http.v2.DDHttp;
import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.baseui.rest.DDRest;

import java.util.Map;

/**
 * Requests of the old tree's presenters. URLs are complete (built with getRequestUrl on the
 * manager's hosts); headers and the {error_code, result} answer handling are DDRest's.
 */
public class Presenter extends com.alsavo.manager.context.Presenter {

    public static Map<String, String> getRequestHeaders() {
        return DDRest.getRequestHeaders();
    }

    public static <T> void GET(String url, DDParamter params, ObjectRCB<T> callBack) {
        DDHttp.GET(url, getRequestHeaders(), params, DDRest.getRequestCallBack(callBack));
    }

    /**
     * With isCache the answer is also stored in the local cache under the request's key.
     */
    public static <T> void GET(String url, DDParamter params, boolean isCache, ObjectRCB<T> callBack) {
        DDHttp.GET(url, getRequestHeaders(), params, DDRest.getRequestCallBack(cacheKey(url, params, isCache), callBack));
    }

    public static <T> void GET(String url, DDParamter params, boolean isCache, ArrayRCB<T> callBack) {
        DDHttp.GET(url, getRequestHeaders(), params, DDRest.getRequestCallBack(cacheKey(url, params, isCache), callBack));
    }

    public static <T> void POST(String url, DDParamter params, ObjectRCB<T> callBack) {
        DDHttp.POST(url, getRequestHeaders(), params, DDRest.getRequestCallBack(callBack));
    }

    private static String cacheKey(String url, DDParamter params, boolean isCache) {
        return isCache ? com.alsavo.base.utils.DDUtil.md5(DDHttp.getCacheUrl(url, params)) : null;
    }
}
