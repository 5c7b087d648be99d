/*
 * Splits a sub-list's components into requests for the platform's own component API and for
 * external APIs, sends them, and reports each result through SubListRequestCallback.
 * classifyRequest is the entry point. It filters the components; a pull-to-refresh then builds an
 * outer and an inner DDRequest, queues them and drains the queue in requestStart, while a
 * load-more sends a single request. requestCount and requestFinish count the requests sent and the
 * ones finished, and lastRequestUpdatePage moves page forward only once the two match. The view
 * context and component setters must run before classifyRequest; if the callback is left null,
 * results are dropped.
 */
package com.alsavo.view.page.list;

import android.text.TextUtils;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.baseui.container.DDComponentLoader;
import com.alsavo.baseui.parse.base.DDPageCmpsParser;
import com.alsavo.commons.bean.DDDataSource;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v2.bean.DDOutAPI;
import com.alsavo.commons.v2.bean.DDRequest;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.context.DDViewContext;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;

class SubListRequestHelper {

    /**
     * Scope values handed to FilterCmpsHelper.filterCmpsByExclude; getScope returns
     * FILTER_ALL_COMPONENTS on page 1 and FILTER_LAST_COMPONENT on later pages.
     */
    static final int FILTER_LAST_COMPONENT = 0;
    static final int FILTER_ALL_COMPONENTS = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScopeType {
    }

    /**
     * Built during a refresh, queued by addRequestQueue and set back to null at the end of
     * requestStart, so they never carry over into the next refresh.
     */
    private DDRequest outerRequest;//外部接口请求数据
    private DDRequest innerRequest;//创点接口请求数据
    /**
     * requestStart drains this queue completely, so it is empty between refreshes.
     */
    private Queue<DDRequest> requestQueue = new LinkedList<>();
    /**
     * Set on every refresh from the last filtered component, and decides which of the two requests
     * is queued first.
     */
    private boolean isLastConfigOutAPI;//最后的组件是否是外部接口组件

    //--------------------------//
    private DDViewContext mViewContext;
    private DDViewConfigList mComponents;
    private DDViewSubList mViewSubList;
    private SubListRequestCallback mRequestCallback;

    /**
     * Page number sent with every request, starting at 1; resetPage sets it back to 1 and
     * lastRequestUpdatePage moves it forward.
     */
    private int page = 1;
    /**
     * Incremented just before each request is dispatched, while requestFinish grows on success or
     * error but not on a cache result, so the two are equal only when every sent request has
     * reported a final result.
     */
    private int requestCount;//请求总次数
    private int requestFinish;//请求完成次数

    SubListRequestHelper(DDViewSubList dvSubList) {
        this.mViewSubList = dvSubList;
    }

    void setRequestCallback(SubListRequestCallback requestCallback) {
        mRequestCallback = requestCallback;
    }

    void setComponents(DDViewConfigList mComponents) {
        this.mComponents = mComponents;
    }

    void setViewContext(DDViewContext viewContext) {
        mViewContext = viewContext;
    }

    /**
     * Example: on page 1 filtering uses the whole component list; once page has moved to 2,
     * FILTER_LAST_COMPONENT is passed instead.
     */
    @ScopeType
    int getScope() {
        @ScopeType
        int scope;
        if (page > 1) {
            scope = FILTER_LAST_COMPONENT;
        } else {
            //第一次请求数据
            scope = FILTER_ALL_COMPONENTS;
        }

        return scope;
    }

    void resetPage() {
        page = 1;
    }

    boolean isLastConfigOutAPI() {
        return isLastConfigOutAPI;
    }

    /**
     * 分离请求（区分创点接口与三方接口请求）
     *
     * @param pullToRefresh 是否是下拉刷新
     */
    void classifyRequest(boolean pullToRefresh, List<String> noShowCmps) {
        // With no components nothing is requested and neither counter changes.
        if (mComponents == null || mComponents.isEmpty()) {
            return;
        }

        int scope = getScope();
        // Removes the ids listed in noShowCmps, using the scope from getScope for the current
        // page.
        DDViewConfigList exclude = FilterCmpsHelper.filterCmpsByExclude(mComponents, noShowCmps, scope);

        //更新从模块处获取的组件列表数据
        if (pullToRefresh) {
            // Only a refresh replaces the parser's component list; a load-more keeps the list set
            // by the last refresh.
            mViewSubList.getPageCmpsParser().updateConfigList(exclude);
        }

        //按任务中心组件过滤后的组件列表
        DDViewConfigList taskList = FilterCmpsHelper.filterCmpsByTask(exclude);

        // If the task filter leaves nothing, no request is sent and the page number stays as it
        // is.
        if (taskList == null || taskList.isEmpty()) {
            return;
        }

        if (pullToRefresh) {
            refreshRequest(taskList, noShowCmps);    //下拉刷新
        } else {
            loadMoreRequest(taskList);  //加载更多
        }
    }

    /**
     * 下拉刷新的请求情况
     *
     * @param configs 需要请求数据并解析的组件
     */
    private void refreshRequest(DDViewConfigList configs, List<String> noShowCmps) {
        // configs is non-empty here, because classifyRequest returns early on an empty task list.
        DDViewConfig lastConfig = configs.get(configs.size() - 1);
        isLastConfigOutAPI = mViewContext.isOutAPIConfig(lastConfig);

        //过滤出来的外部组件（外部接口组件）
        DDViewConfigList outApis = new DDViewConfigList();

        //将需要请求数据并且解析的组件（除需要隐藏不请求数据的组件）
        for (int i = 0; i < configs.size(); i++) {
            DDViewConfig configI = configs.get(i);
            if (mViewContext.isOutAPIConfig(configI)) {
                // When the caller passed a list, ids are added to that same list object, so the
                // caller sees them; a null argument is replaced only by a local list.
                if (noShowCmps == null) {
                    noShowCmps = new ArrayList<>();
                }

                // Every external component id joins noShowCmps so the inner request built below
                // leaves it out; filter menus are marked too but kept out of outApis, so they are
                // sent in neither request.
                if (!noShowCmps.contains(configI.id)) {
                    noShowCmps.add(configI.id);   //避免重复添加
                }

                //将属于外部组件（外部接口组件）中的下拉菜单组件排除
                if (!DDViewContext.isFilterMenu(configI)) {
                    outApis.add(configI);
                }
            }
        }

        boolean isGlobal = DDConfig.isOutApiGlobalMerge();
        boolean isPageOutApi = mViewContext.isPageOutApi();

        //1.组织页面接口对应的配置信息数据
        if (!outApis.isEmpty() || isPageOutApi) {
            //页面接口若存在，则需要将详情模块中的组件合并进来
            if (isPageOutApi) {
                //获取详情模块中组件列表
                DDViewConfigList details = FilterCmpsHelper.filterCmpsByDetail(mComponents);
                // Detail components always join noShowCmps when a page API exists, which keeps
                // them out of the inner request, but they join outApis only under global merge.
                if (details != null && !details.isEmpty()) {
                    for (int i = 0; i < details.size(); i++) {
                        //合并时才会处理详情组件
                        if (isGlobal) {
                            outApis.add(details.get(i));
                        }

                        if (noShowCmps == null) {
                            noShowCmps = new ArrayList<>();
                        }

                        if (!noShowCmps.contains(details.get(i).id)) {
                            noShowCmps.add(details.get(i).id);   //避免重复添加
                        }
                    }
                }
            }

            //外部接口请求对象（可能包括页面接口 + 当前页面中所有组件 + 详情模块中所有组件）
            outerRequest = new DDRequest(isGlobal, true, true,
                    outApis, isPageOutApi ? mViewContext.mComponentConfig : null);
        }

        //2.组织创点组件对应的配置信息数据
        DDViewConfigList dingdones = FilterCmpsHelper.filterCmpsByExclude(configs, noShowCmps, FILTER_ALL_COMPONENTS);
        // dingdones holds what remains of configs after removing every id collected above,
        // filtered with FILTER_ALL_COMPONENTS whatever the page.
        if (dingdones != null && !dingdones.isEmpty()) {
            //创点接口请求对象
            innerRequest = new DDRequest(true, false, true, dingdones);
        }

        // Example: for components [A, B] where only B is external, isLastConfigOutAPI is true, so
        // the inner request for A is queued before the outer request for B.
        addRequestQueue(isLastConfigOutAPI);

        requestStart();  //开始组织请求
    }

    /**
     * 将请求包装类添加到请求队列中
     *
     * @param lastConfigOutAPI 最后一个组件是否是外部组件
     */
    private void addRequestQueue(boolean lastConfigOutAPI) {
        // The request that covers the last component is queued second, so it is started after the
        // other one.
        if (lastConfigOutAPI) {
            if (innerRequest != null) {
                requestQueue.offer(innerRequest);
            }

            if (outerRequest != null) {
                requestQueue.offer(outerRequest);
            }
        } else {
            if (outerRequest != null) {
                requestQueue.offer(outerRequest);
            }

            if (innerRequest != null) {
                requestQueue.offer(innerRequest);
            }
        }
    }

    /**
     * 开始请求数据
     * 包括创点组件请求，外部接口请求以及外部接口合并请求
     * 结果通过{@link #mRequestCallback}回调
     */
    private void requestStart() {
        // Poll order sets the order in which requests are started; each result comes back through
        // its own ObjectRCB.
        if (requestQueue != null && !requestQueue.isEmpty()) {
            DDRequest request;
            while ((request = requestQueue.poll()) != null) {
                if (request.isOutAPI) {  //外部接口（包括合并，非合并，页面）
                    // A merged request makes one call to the configured merge API, sending the
                    // data source of every component in list order plus the page data source, if
                    // there is one.
                    if (request.isMerge) {  //合并请求
                        List<DDDataSource> ddDataSources = new ArrayList<>();
                        if (request.configList != null && !request.configList.isEmpty()) {
                            for (int i = 0; i < request.configList.size(); i++) {
                                //组件数据源
                                DDViewConfig componentConfigI = request.configList.get(i);//组件
                                ddDataSources.add(mViewContext.getComponentConfig(componentConfigI).out_data_source);
                            }
                        }

                        //页面接口源数据
                        DDDataSource pageDataSource = request.pageConfig != null ? request.pageConfig.out_data_source : null;
                        requestThirdPageData(request.isRefresh, ddDataSources, pageDataSource, DDConfig.outAPIConfig.merge.merge_api,
                                request.configList, true);
                    } else {
                        //页面接口：三方接口对应的配置文件
                        if (request.pageConfig != null) {
                            //配置
                            List<DDDataSource> ddPageDataSources = new ArrayList<>();
                            DDViewConfigList details = FilterCmpsHelper.filterCmpsByDetail(mComponents);
                            //数据源
                            DDDataSource pageDataSource = request.pageConfig.out_data_source;
                            ddPageDataSources.add(pageDataSource);
                            //接口
                            DDOutAPI pageAPI = DDConfig.getDDOutAPIByID(pageDataSource.out_api_id);
                            requestThirdPageData(request.isRefresh, ddPageDataSources, pageDataSource, pageAPI, details, false);
                        }

                        // Each external component then gets a separate call to the API named by
                        // its own out_api_id, with the component wrapped alone in a new
                        // DDViewConfigList and no page data source.
                        if (request.configList != null && !request.configList.isEmpty()) {
                            for (int i = 0; i < request.configList.size(); i++) {
                                //组件对应的配置文件
                                DDViewConfig componentConfigI  = request.configList.get(i);//组件
                                //数据源
                                DDDataSource outDataSource = mViewContext.getComponentConfig(componentConfigI).out_data_source;
                                //接口
                                DDOutAPI componentAPI = DDConfig.getDDOutAPIByID(outDataSource.out_api_id);

                                List<DDDataSource> ddDataSources = new ArrayList<>();
                                ddDataSources.add(outDataSource);
                                requestThirdPageData(request.isRefresh, ddDataSources, null, componentAPI, new DDViewConfigList(componentConfigI), false);
                            }
                        }
                    }
                } else {
                    // All inner components go out together in a single call.
                    requestAlsavoPageData(request.isRefresh, request.configList);
                }
            }
        }

        // Cleared so the next refresh starts without old requests, even when it builds only one of
        // the two.
        outerRequest = null;
        innerRequest = null;
    }

    /**
     * 上滑加载更多组件数据
     */
    private void loadMoreRequest(DDViewConfigList gridConfigList) {
        // Only the first filtered entry decides the request type: for an external component only
        // that entry is requested, while for an inner one the whole list is sent.
        DDViewConfig gridConfig = gridConfigList.get(0);
        boolean isThirdCmp = mViewContext.isOutAPIConfig(gridConfig);

        //有第三方组件
        if (isThirdCmp) {
            //组件数据源
            DDDataSource componentDataSource = mViewContext.getComponentConfig(gridConfig).out_data_source;
            //组件接口
            DDOutAPI componentAPI = DDConfig.getDDOutAPIByID(componentDataSource.out_api_id);

            List<DDDataSource> componentDataSources = new ArrayList<>();
            componentDataSources.add(componentDataSource);
            requestThirdPageData(false, componentDataSources, null, componentAPI, new DDViewConfigList(gridConfig), false);
        } else {
            //创点组件
            requestAlsavoPageData(false, gridConfigList);
        }
    }

    void increaseRequestCount() {
        ++requestCount;
    }

    private void requestThirdPageData(final boolean isRefresh, final List<DDDataSource> ddDataSources, final DDDataSource dataSource,
            final DDOutAPI API, final DDViewConfigList gridConfigs, final boolean isMerge) {
        // Returning before increaseRequestCount keeps the counters balanced when the API is
        // missing or has no URL, since no callback follows.
        if (API == null) {
            return;
        }
        if (TextUtils.isEmpty(API.url)) {
            return;
        }

        boolean isStandard = mViewContext.isResponseStandard(ddDataSources);
        JSONArray jsonArray = null;
        DDParamter ddParamter = null;
        // POST sends a JSON body from getParams for the current page; GET sends a DDParamter built
        // from the data sources; any other method sends neither.
        if (TextUtils.equals(API.method, "post")) {
            jsonArray = mViewSubList.getParams(gridConfigs, page, isMerge, dataSource);  //分页数据
        } else if (TextUtils.equals(API.method, "get")) {
            ddParamter = mViewContext.getParameter(ddDataSources, gridConfigs.toArray());
        }

        DDOutAPI componentAPI = mViewContext.parseOutApi(API);
        // Counted right before dispatch, so requestsAllFinished stays false until this call
        // reports success or error.
        increaseRequestCount();
        DDComponentLoader.requestThirdComponentData(
                mViewSubList.getRequestTag(), componentAPI, jsonArray, ddParamter, isStandard, page, gridConfigs,
                mViewSubList.getPageCmpsParser(), new ObjectRCB<DDPageCmpsParser>() {
                    @Override
                    public void onSuccess(DDPageCmpsParser pageCmpsParser) {
                        // Success and error both count as finished; each result is wrapped in a
                        // fresh RequestObj that also carries this callback instance.
                        increaseRequestFinishCount();
                        if (mRequestCallback != null) {
                            RequestObj requestObj = new RequestObj();
                            requestObj.isRefresh = isRefresh;
                            requestObj.pageCmpsParser = pageCmpsParser;
                            requestObj.thirdRequest = true;
                            requestObj.objectRCB = this;
                            mRequestCallback.onRequestSuccess(requestObj);
                        }
                    }

                    @Override
                    public void onError(NetCode netCode) {
                        increaseRequestFinishCount();
                        if (mRequestCallback != null) {
                            RequestObj requestObj = new RequestObj();
                            requestObj.isRefresh = isRefresh;
                            requestObj.thirdRequest = true;
                            requestObj.objectRCB = this;
                            requestObj.netCode = netCode;
                            mRequestCallback.onRequestError(requestObj);
                        }
                    }

                    @Override
                    public void onCache(DDPageCmpsParser pageCmpsParser) {
                        // Cache results are reported but not counted, so a cached result alone
                        // never completes the round.
                        if (mRequestCallback != null) {
                            RequestObj requestObj = new RequestObj();
                            requestObj.isRefresh = isRefresh;
                            requestObj.thirdRequest = true;
                            requestObj.objectRCB = this;
                            mRequestCallback.onRequestCache(requestObj);
                        }
                    }
                });
    }

    private void requestAlsavoPageData(final boolean isRefresh, final DDViewConfigList gridConfigs) {
        // Inner requests take their parameters from getParams with merge off and no page data
        // source.
        increaseRequestCount();
        DDComponentLoader.loadComponentData(mViewSubList.getRequestTag(),
                mViewSubList.getParams(gridConfigs, page, false, null),
                page,
                mViewSubList.getPageCmpsParser(),
                new ObjectRCB<DDPageCmpsParser>() {
                    @Override
                    public void onSuccess(DDPageCmpsParser pageCmpsParser) {
                        increaseRequestFinishCount();
                        if (mRequestCallback != null) {
                            RequestObj requestObj = new RequestObj();
                            requestObj.isRefresh = isRefresh;
                            requestObj.pageCmpsParser = pageCmpsParser;
                            requestObj.thirdRequest = false;
                            requestObj.objectRCB = this;
                            mRequestCallback.onRequestSuccess(requestObj);
                        }
                    }

                    @Override
                    public void onError(NetCode netCode) {
                        increaseRequestFinishCount();
                        if (mRequestCallback != null) {
                            RequestObj requestObj = new RequestObj();
                            requestObj.isRefresh = isRefresh;
                            requestObj.thirdRequest = false;
                            requestObj.objectRCB = this;
                            requestObj.netCode = netCode;
                            mRequestCallback.onRequestError(requestObj);
                        }
                    }

                    @Override
                    public void onCache(DDPageCmpsParser pageCmpsParser) {
                        if (mRequestCallback != null) {
                            RequestObj requestObj = new RequestObj();
                            requestObj.isRefresh = isRefresh;
                            requestObj.thirdRequest = false;
                            requestObj.objectRCB = this;
                            mRequestCallback.onRequestCache(requestObj);
                        }
                    }
                }, gridConfigs);
    }

    /**
     * Pairs with increaseRequestCount; both counters only grow, so equality means every request
     * sent has finished.
     */
    void increaseRequestFinishCount() {
        ++requestFinish;
    }

    /**
     * Example: with two requests sent and both finished, page 1 becomes 2 when isLastRequest is
     * false, and page 5 becomes 2 when it is true; while any request is still pending, page is
     * left alone.
     */
    void lastRequestUpdatePage(boolean isLastRequest) {
        if (requestFinish == requestCount) {
            page = isLastRequest ? 2 : ++page;
        }
    }

    boolean requestsAllFinished() {
        return requestFinish == requestCount;
    }

    /**
     * Each result, including a cache result, arrives as a new RequestObj that carries isRefresh,
     * thirdRequest and the ObjectRCB that produced it.
     */
    interface SubListRequestCallback {
        void onRequestSuccess(RequestObj obj);

        void onRequestError(RequestObj obj);

        void onRequestCache(RequestObj obj);
    }

}
