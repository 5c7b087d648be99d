/*
 * Prepares a list page's offline cache in two stages. First, if the component list holds a filter
 * menu, it requests that menu's data and, when any filters parse, builds a DDViewCmpFilterMenu and
 * gives it to the sub-list. Then it loads the page's component data through mPageCmpsParser and
 * reports to the ILoadCacheDataListener. Between the stages, checkLoadCacheData either finishes at
 * once for static content or asks the sub-list for permission, whose result can name component
 * keys to leave out. Each successful request passes pageCacheKey and its callback's getCacheKey()
 * to DDOffLineCacheUtils.saveCache, and the two keys set through the setters let cache() skip both
 * requests.
 */
package com.alsavo.view.page.list;

import android.text.TextUtils;

import com.alsavo.base.exception.DDException;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.baseui.container.DDComponentLoader;
import com.alsavo.baseui.parse.base.DDPageCmpsParser;
import com.alsavo.baseui.utils.DDOffLineCacheUtils;
import com.alsavo.commons.bean.DDDataSource;
import com.alsavo.commons.bean.DDFilterBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.interfaces.ILoadCacheDataListener;
import com.alsavo.commons.v2.bean.DDOutAPI;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.config.DDNComponentStyleConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.view.page.list.filter.DDViewCmpFilterMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDCacheHelper {
    private DDViewConfigList mComponents;
    private DDPageCmpsParser mPageCmpsParser;
    private DDViewContext mViewContext;
    private DDViewSubList viewSubList;
    /**
     * Set by setCacheKey or by a failed page-data load in loadCacheData; together with
     * mFilterMenuCacheKey it enables the early return in cache().
     */
    private String cacheKey;
    private String mFilterMenuCacheKey;

    public DDCacheHelper(DDViewConfigList components, DDPageCmpsParser pageCmpsParser,
            DDViewContext viewContext, DDViewSubList viewSubList) {
        mComponents = components;
        mPageCmpsParser = pageCmpsParser;
        mViewContext = viewContext;
        this.viewSubList = viewSubList;

    }

    public void cache(final String pageCacheKey, final ILoadCacheDataListener listener) {
        // Both keys must be non-empty: then both are saved under pageCacheKey and the parser is
        // reported unchanged, with no network request.
        if (!TextUtils.isEmpty(cacheKey) && !TextUtils.isEmpty(mFilterMenuCacheKey)) {
            DDOffLineCacheUtils.saveCache(pageCacheKey, cacheKey);
            DDOffLineCacheUtils.saveCache(pageCacheKey, mFilterMenuCacheKey);
            listener.onSuccess(mPageCmpsParser);
            return;
        }
        // Only the first filter-menu component is handled, since the method returns once its
        // request starts. With no filter menu in the list, the loop ends and the page-data stage
        // starts directly.
        if (mComponents != null && !mComponents.isEmpty()) {
            for (int i = 0; i < mComponents.size(); i++) {
                final DDViewConfig viewConfig = mComponents.get(i);
                if (DDViewContext.isFilterMenu(viewConfig)) {
                    final DDComponentConfig filterMenuConfig = mViewContext
                            .getComponentConfig(viewConfig);
                    // With no component config there is nothing to request, so the menu is skipped
                    // and page data loads.
                    if (filterMenuConfig == null) {
                        checkLoadCacheData(pageCacheKey, listener);
                        return;
                    }
                    // post stays an empty array and get stays null unless an out-API is found. A
                    // "post" method sends one object, carrying the data source's conditions when
                    // there are any. A "get" method builds a DDParamter from a one-element list
                    // holding that data source. Any other method leaves both as they are.
                    boolean isOutAPIConfig = DDViewContext.isOutAPIConfig(filterMenuConfig);
                    JSONArray post = new JSONArray();
                    JSONObject params = new JSONObject();
                    DDParamter get = null;
                    try {
                        if (isOutAPIConfig) {
                            DDDataSource dataSource = filterMenuConfig.out_data_source;
                            if (dataSource != null) {
                                DDOutAPI outApi = DDConfig.getDDOutAPIByID(dataSource.out_api_id);
                                outApi = mViewContext.parseOutApi(outApi);
                                if (outApi != null) {
                                    if (TextUtils.equals(outApi.method, "post")) {
                                        JSONArray obj = mViewContext
                                                .getDataSourceConditions(dataSource);
                                        if (obj != null) {
                                            params.put("conditions", obj);
                                        }
                                        post.put(params);
                                    } else if (TextUtils.equals(outApi.method, "get")) {
                                        List<DDDataSource> dataSources = new ArrayList<DDDataSource>();
                                        dataSources.add(dataSource);
                                        get = mViewContext.getParameter(dataSources, viewConfig);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // request is sent with whatever parameters were built so far
                    }

                    DDComponentLoader.loadComponentData(viewSubList.getRequestTag(), get, post,
                            new ObjectRCB<JSONObject>() {

                                @Override
                                public void onSuccess(JSONObject reData) {
                                    // The key is saved before the body is checked, so it is saved
                                    // even when the response lacks the menu's entry.
                                    DDOffLineCacheUtils.saveCache(pageCacheKey, getCacheKey());
                                    // The response is keyed by the filter menu's config id, and
                                    // that value must be a JSON array; an empty array or an empty
                                    // parsed list installs no menu.
                                    if (reData != null
                                            && reData.has(filterMenuConfig.id)) {
                                        try {
                                            JSONArray arr = reData
                                                    .getJSONArray(filterMenuConfig.id);
                                            if (arr.length() > 0) {
                                                List<DDFilterBean> filters = DDJsonUtils.parseList(
                                                        arr.toString(), DDFilterBean.class);
                                                if (filters.size() > 0) {
                                                    viewSubList
                                                            .setFilterMenuViewConfig(viewConfig);
                                                    DDViewCmpFilterMenu menu = new DDViewCmpFilterMenu(
                                                            mViewContext,
                                                            viewSubList,
                                                            (DDNComponentStyleConfig) viewConfig);

                                                    menu.setFilters(filters);
                                                    viewSubList.setDDViewCmpFilterMenu(menu);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Runs after every outcome of the parse, so page data still
                                    // loads when no menu was built.
                                    checkLoadCacheData(pageCacheKey, listener);
                                }

                                @Override
                                public void onError(NetCode code) {
                                    // A failed menu request does not stop the page; the page-data
                                    // stage still runs.
                                    checkLoadCacheData(pageCacheKey, listener);
                                }

                                @Override
                                public void onCache(JSONObject reData) {
                                    // Cached responses take the same path as fresh ones, including
                                    // saving the key.
                                    onSuccess(reData);
                                }

                            });
                    return;
                }
            }
            checkLoadCacheData(pageCacheKey, listener);
        }

    }

    /**
     * Decides how the page-data stage starts: immediately for static content, or after the
     * sub-list's permission check.
     */
    private void checkLoadCacheData(final String pageCacheKey,
            final ILoadCacheDataListener listener) {
        if (mPageCmpsParser.getDDViewContext().isContentStatic()) {
            listener.onSuccess(mPageCmpsParser);
        } else {
            // When checkPermission returns true, the callback drives the next step. On success,
            // ret is cast to the list of component keys to exclude. On error, the failure view is
            // shown and the message is passed to onFail.
            boolean checkPermission = viewSubList.checkPermission(new DDUriCallback() {

                @Override
                public void success(Object ret) {
                    loadCacheData(pageCacheKey, (List<String>) ret, listener);
                }

                @Override
                public void error(DDException e) {
                    viewSubList.showFailure();
                    listener.onFail(e.getMessage());
                }
            });
            // A false return means data loads here with no excluded keys.
            if (!checkPermission) {
                loadCacheData(pageCacheKey, null, listener);
            }
        }

    }

    /**
     * Removes the excluded components within the sub-list's request scope, points the parser at
     * what remains and requests their data.
     */
    private void loadCacheData(final String pageCacheKey, List<String> excludeKeys,
            final ILoadCacheDataListener listener) {
        DDViewConfigList viewConfigList = FilterCmpsHelper.filterCmpsByExclude(mComponents,
                excludeKeys, viewSubList.getSubListRequestHelper().getScope());
        // The parser must hold the filtered list before the request, because this same parser
        // instance is handed to the loader.
        mPageCmpsParser.updateConfigList(viewConfigList);
        DDComponentLoader.loadComponentData(viewSubList.getRequestTag(),
                viewSubList.getParams(viewConfigList, 1, false, null),
                1, mPageCmpsParser, new ObjectRCB<DDPageCmpsParser>() {

                    @Override
                    public void onSuccess(DDPageCmpsParser result) {
                        DDOffLineCacheUtils.saveCache(pageCacheKey, getCacheKey());
                        listener.onSuccess(result);
                    }

                    @Override
                    public void onError(NetCode code) {
                        // Nothing is saved on failure. The key is kept instead, so a later cache()
                        // call can take the shortcut once mFilterMenuCacheKey is also set.
                        cacheKey = getCacheKey();
                        listener.onFail(code.msg);
                    }

                    @Override
                    public void onCache(DDPageCmpsParser result) {
                        onSuccess(result);
                    }

                });
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setmFilterMenuCacheKey(String mFilterMenuCacheKey) {
        this.mFilterMenuCacheKey = mFilterMenuCacheKey;
    }
}
