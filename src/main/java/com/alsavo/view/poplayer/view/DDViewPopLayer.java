/*
 * Shows a modal page's components in a RecyclerView inside a popup and starts loading their data
 * as soon as it is built. The constructor resolves the view config by id, applies size, position,
 * background and entry animation, picks a linear or two-column staggered layout, and hands the
 * components to one DDPageCmpsParser. Loading splits the components into an outside-API request
 * (outerRequest) and a general-interface request (innerRequest). These are queued in an order
 * chosen by the last component, and the queue is drained at once. Every loader callback writes
 * into the same parser, and the adapter reads count, view types and data back from it.
 */
package com.alsavo.view.poplayer.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.container.DDComponentLoader;
import com.alsavo.baseui.parse.base.DDPageCmpsParser;
import com.alsavo.baseui.recyclerview.DDLinearLayoutManager;
import com.alsavo.baseui.recyclerview.DDRViewHolder;
import com.alsavo.baseui.recyclerview.DDStaggeredGridLayoutManager;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.commons.bean.DDDataSource;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v2.bean.DDOutAPI;
import com.alsavo.commons.v2.bean.DDRequest;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.view.DDPopup;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;
import com.alsavo.view.poplayer.R;
import com.alsavo.view.poplayer.style.DDConfigViewModalPage;
import com.alsavo.view.poplayer.widget.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONObject;

public class DDViewPopLayer extends DDPopup {
    /**
     * Filled by addRequestQueue and emptied by requestStart within one classifyRequest call.
     * Requests are only issued, not awaited, so this order sets when they go out, not when they
     * finish.
     */
    private Queue<DDRequest> requestQueue = new LinkedList<>();

    @InjectByName
    private MaxHeightRecyclerView recyclerview;
    @InjectByName
    private View view_root;
    @InjectByName
    private DDCoverLayer coverlayer_layout;
    @InjectByName
    private View anim_view;

    private DDConfigViewModalPage mConfigViewModalPage;
    private DDComponentRVAdapter mAdapter;
    /**
     * Shared by every request and by the adapter: loaders write results here and the adapter reads
     * from it, so it must exist before initData runs.
     */
    private DDPageCmpsParser mPageCmpsParser;
    /**
     * true    LinearLayoutManager
     * false   StaggeredGridLayoutManager
     */
    private boolean mIsLinearLayoutManager;

    /**
     * Built in classifyRequest, queued, then reset to null at the end of requestStart.
     */
    private DDRequest outerRequest;
    private DDRequest innerRequest;
    /**
     * True when the last component uses an outside API; the general request is then queued before
     * the outside one.
     */
    private boolean isLastConfigOutAPI;

    public DDViewPopLayer(DDViewContext mViewContext, DDViewGroup parentViewGroup, DDConfigViewModalPage mParamConfig) {
        super(mViewContext, parentViewGroup, mParamConfig);
        // The cover layer is styled before the id check, so even a popup without a config id gets
        // the theme progress colour on a transparent background.
        coverlayer_layout.setProgressColor(DDThemeColorUtils.getThemeColor());
        coverlayer_layout.setBackgroundColor(Color.TRANSPARENT);

        // With no config or id the popup stops here: no layout manager, adapter, parser or data
        // load is set up.
        if (mParamConfig == null || TextUtils.isEmpty(mParamConfig.id)) {
            return;
        }

        DDViewConfig config = DDConfigController.getConfigFactory().getViewConfig(mContext, mParamConfig.id);
        mViewConfig = config;
        mViewContext.setViewConfigContext(config);
        // This hash code string is the same one onDestroy uses to cancel outstanding loads.
        mViewContext.setHashCode(String.valueOf(hashCode()));
        mParamConfig.cloneAttr(config);
        // Must be assigned before initStyle and createLayoutManger, which read only this field.
        this.mConfigViewModalPage = mParamConfig;
        initStyle();
        if (this.mConfigViewModalPage == null) {
            return;
        }
        // 初始化 Adapter
        recyclerview.setLayoutManager(createLayoutManger());
        // Created before initData because every load callback calls mAdapter.notifyDataSetChanged.
        mAdapter = new DDComponentRVAdapter();
        recyclerview.setAdapter(mAdapter);
        // 初始化数据
        mPageCmpsParser = new DDPageCmpsParser(this.mViewContext, this.mConfigViewModalPage.components);
        initData();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // Injection.init fills the @InjectByName fields (recyclerview, view_root,
        // coverlayer_layout, anim_view) from this tree by name; the constructor and initStyle use
        // them.
        View view_root = inflater.inflate(R.layout.ddview_pop_layer, null, false);
        this.view_root = view_root;
        Injection.init(this, view_root);
        return view_root;
    }

    private RecyclerView.LayoutManager createLayoutManger() {
        // 如果页面里头有瀑布流，用StaggeredGridLayoutManager
        mIsLinearLayoutManager = true;
        if (mConfigViewModalPage != null && mConfigViewModalPage.components != null) {
            int len = mConfigViewModalPage.components.size();
            for (int i = 0; i < len; i++) {
                if (TextUtils.equals(mConfigViewModalPage.components.get(i).view, "ListUI3")) {
                    mIsLinearLayoutManager = false;
                    break;
                }
            }
        }
        if (mIsLinearLayoutManager) {
            DDLinearLayoutManager manager = new DDLinearLayoutManager(mContext);
            manager.setRecycleChildrenOnDetach(true);
            return manager;
        } else
            return new DDStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    private void initStyle() {
        if (mConfigViewModalPage == null)
            return;
        // 遮罩背景颜色
        if (mConfigViewModalPage.modalBg != null) {
            setBackgroundColor(mConfigViewModalPage.modalBg.getColor());
        }
        // 背景
        if (mConfigViewModalPage.pageBg != null) {
            Drawable mDrawable = mConfigViewModalPage.pageBg.getDrawable(mContext);
            anim_view.setBackground(mDrawable);
        }
        // 容器的大小
        RelativeLayout.LayoutParams mRelativeLayoutParams = (RelativeLayout.LayoutParams) recyclerview.getLayoutParams();
        if (mRelativeLayoutParams == null)
            mRelativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeLayoutParams.width = mConfigViewModalPage.getWidth();
        // Only "exactly" fixes the height. Any other heightType keeps wrap content bounded by the
        // configured max and min, so short content shrinks the list and long content scrolls
        // inside the cap.
        if (TextUtils.equals(mConfigViewModalPage.heightType, "exactly")) {
            mRelativeLayoutParams.height = mConfigViewModalPage.getHeight();
        } else {
            mRelativeLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            recyclerview.setMaxHeight(mConfigViewModalPage.getMaxHeight());
            recyclerview.setMinimumHeight(mConfigViewModalPage.getMinHeight());
        }
        mRelativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        recyclerview.setLayoutParams(mRelativeLayoutParams);
        // 最外层容器的Gravity 位置
        FrameLayout.LayoutParams mFrameLayoutParams = (FrameLayout.LayoutParams) view_root.getLayoutParams();
        if (mFrameLayoutParams == null)
            mFrameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        boolean isEnableAnimation = mConfigViewModalPage.animationEnabled;
        Animation mAnimation = null;
        // "top" or "bottom" pins the root to that edge, horizontally centred, with a slide-in. Any
        // other value, null included, centres it with a fade-in. Nothing is loaded when
        // animationEnabled is false.
        if (TextUtils.equals(mConfigViewModalPage.position, "top")) {
            mFrameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            if (isEnableAnimation)
                mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in);
        } else if (TextUtils.equals(mConfigViewModalPage.position, "bottom")) {
            mFrameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            if (isEnableAnimation)
                mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_bottom_in);
        } else {
            mFrameLayoutParams.gravity = Gravity.CENTER;
            if (isEnableAnimation)
                mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fadein);
        }
        if (isEnableAnimation && mAnimation != null) {
            anim_view.startAnimation(mAnimation);
        }
    }

    private void initData() {
        // A missing or empty component list ends here, with no loading cover and no request.
        if (mConfigViewModalPage == null || mConfigViewModalPage.components == null || mConfigViewModalPage.components.isEmpty())
            return;
        loadData(mConfigViewModalPage.components);
    }

    /**
     * 把组件分成连接组件的请求(outerRequest)和通用接口的请求(innerRequest)，
     * 按最后一个组件是否为连接组件决定请求顺序后依次发起请求。
     * merge_enabled 为 true 时，连接组件和详情组件合并成一个请求。
     */
    private void classifyRequest() {
        // Without a module config nothing is split: all components go to the general interface
        // directly and the queue is not used.
        if (mViewContext.mModuleConfig == null) {
            requestAlsavo(mConfigViewModalPage.components);
            return;
        }
        DDModuleConfig mModuleConfig = mViewContext.mModuleConfig;
        // A module config with an empty father_page_id returns without issuing any request.
        if (TextUtils.isEmpty(mModuleConfig.father_page_id))
            return;
        DDViewConfigList list;

        boolean hasOutSourcedData;
        DDComponentConfig pageConfig = DDConfigController.getComponentConfig(mModuleConfig.father_page_id);
        // True only when the parent page's component config has an enabled out_data_source,
        // meaning the page itself supplies detail data from an outside API.
        hasOutSourcedData = (pageConfig != null && pageConfig.out_data_source != null && pageConfig.out_data_source.isEnabled());

        // components is non-empty here, since initData returns on an empty list before loadData is
        // reached.
        DDViewConfig lastConfig = mConfigViewModalPage.components.get(mConfigViewModalPage.components.size() - 1);
        isLastConfigOutAPI = mViewContext.isOutAPIConfig(lastConfig);
        // 先找到通用组件中的所有使用连接组建的数据
        list = new DDViewConfigList();
        // Collects, in page order, every component that isOutAPIConfig reports as using an outside
        // API.
        for (int i = 0; i < mConfigViewModalPage.components.size(); ++i) {
            DDViewConfig config = mConfigViewModalPage.components.get(i);
            if (mViewContext.isOutAPIConfig(config)) {
                list.add(config);
            }
        }
        List<String> promoteCmpIds = null;
        // 先判断是否有连接组建
        boolean hasOutApiConfigs = list != null && !list.isEmpty();
        // 连接接口是否开启合并
        boolean merge_enabled = DDConfig.outAPIConfig != null && DDConfig.outAPIConfig.merge != null
                && DDConfig.outAPIConfig.merge.merge_enabled;
        if (hasOutApiConfigs || hasOutSourcedData) {
            // 给连接组建数据 和 通用内页所有组件 做了合并接口的处理
            if (hasOutSourcedData) {
                DDViewConfigList detailPageCmps = filterCmpsByDetail();
                if (detailPageCmps != null && !detailPageCmps.isEmpty()) {
                    for (int i = 0; i < detailPageCmps.size(); ++i) {
                        // Detail components always get their id in promoteCmpIds, which keeps them
                        // out of the general request. Only with merging are they also appended to
                        // list, to travel in the merged outside request; without merging,
                        // requestStart fetches them with the page's detail source. Duplicate ids
                        // are recorded once.
                        if (merge_enabled)
                            list.add(detailPageCmps.get(i));
                        if (promoteCmpIds == null)
                            promoteCmpIds = new ArrayList<>();
                        if (!promoteCmpIds.contains(detailPageCmps.get(i).id))
                            promoteCmpIds.add(detailPageCmps.get(i).id);
                    }
                }
            }
            // The page config is attached only when it has outside data; requestStart uses it for
            // detail parameters or a separate detail request.
            outerRequest = new DDRequest(merge_enabled, true, true, list, hasOutSourcedData ? pageConfig : null);
        }
        // Example: A (outside API), B (detail), C (plain) with page outside data and merging on
        // give list [A, B] and promoteCmpIds [B], so innerList is [C]. With merging off, list is
        // [A], and innerList is still [C].
        DDViewConfigList innerList = filterCmpsByOutApi(list, promoteCmpIds);
        // No general request is made when the outside request covers every component.
        if (innerList != null && !innerList.isEmpty())
            innerRequest = new DDRequest(true, false, true, innerList);
        addRequestQueue(isLastConfigOutAPI);
        requestStart();
    }

    private void requestStart() {
        if (requestQueue != null && !requestQueue.isEmpty()) {
            // Polls until the queue is empty, so requests go out in the order addRequestQueue set.
            while (true) {
                DDRequest request = requestQueue.poll();
                if (request == null)
                    break;
                if (request.isOutAPI) {
                    // Merged: each component's out_data_source is collected and one request goes
                    // to the shared merge API. The page detail source, if any, is passed along so
                    // a post body gets detail parameters.
                    if (request.isMerge) {
                        List<DDDataSource> sources = new ArrayList<DDDataSource>();
                        if (request.configList != null && !request.configList.isEmpty()) {
                            for (int i = 0; i < request.configList.size(); i++) {
                                DDViewConfig viewConfig = request.configList.get(i);
                                DDComponentConfig config = mViewContext.getComponentConfig(viewConfig);
                                sources.add(config.out_data_source);// 从viewconfig转到 DDComponentConfig
                            }
                        }
                        requestThird(sources, request.pageConfig != null ? request.pageConfig.out_data_source : null, DDConfig.outAPIConfig.merge.merge_api, request.configList, true);
                    } else {
                        // Not merged: the page's detail source, when present, gets its own request
                        // to the API its out_api_id names, carrying all detail components.
                        if (request.pageConfig != null) {
                            List<DDDataSource> sources_page = new ArrayList<DDDataSource>();
                            DDViewConfigList detailPageCmps = filterCmpsByDetail();
                            DDDataSource dataSource = request.pageConfig.out_data_source;
                            sources_page.add(dataSource);
                            requestThird(sources_page, dataSource, DDConfig.getDDOutAPIByID(dataSource.out_api_id),
                                    detailPageCmps, false);
                        }
                        // 针对每个组件的请求
                        if (request.configList != null && !request.configList.isEmpty()) {
                            // Then each outside-API component gets its own request to its data
                            // source's API, with a single-item config list. A null API or empty
                            // url makes requestThird skip that one.
                            for (int i = 0; i < request.configList.size(); i++) {
                                List<DDDataSource> sources = new ArrayList<DDDataSource>();
                                DDViewConfig viewConfig = request.configList.get(i);
                                DDComponentConfig config = mViewContext.getComponentConfig(viewConfig);
                                DDDataSource dataSource = config.out_data_source;
                                DDOutAPI api = DDConfig.getDDOutAPIByID(dataSource.out_api_id);
                                sources.add(dataSource);
                                requestThird(sources, null, api, new DDViewConfigList(viewConfig), false);
                            }
                        }
                    }
                } else {
                    // General-interface requests go through requestAlsavo with their config list.
                    requestAlsavo(request.configList);
                }
            }
        }
        // Clears both requests so a later run starts empty; the queue is already drained by the
        // loop.
        outerRequest = null;
        innerRequest = null;
    }

    /**
     * 返回既不在 list 中、id 也不在 promoteCmpIds 中的组件；
     * list 为空时返回全部组件。
     */
    private DDViewConfigList filterCmpsByOutApi(DDViewConfigList list, List<String> promoteCmpIds) {
        DDViewConfigList list2;// 需要走通用接口的组件
        if (list != null && !list.isEmpty()) {
            list2 = new DDViewConfigList();
            for (int i = 0; i < mConfigViewModalPage.components.size(); ++i) {
                DDViewConfig config = mConfigViewModalPage.components.get(i);
                if (!list.contains(config) && (promoteCmpIds == null || !promoteCmpIds.contains(config.id))) {
                    list2.add(config);
                }
            }
        } else {
            // Returns the page's own list object here rather than a new list.
            list2 = mConfigViewModalPage.components;
        }
        return list2;
    }

    /**
     * @return 所有配了详情数据的组件
     */
    private DDViewConfigList filterCmpsByDetail() {
        // Returns null, not an empty list, when the page has no components. Null entries and
        // components without __meta__ are skipped.
        DDViewConfigList list = null;
        if (mConfigViewModalPage.components != null && !mConfigViewModalPage.components.isEmpty()) {
            list = new DDViewConfigList();
            for (int i = 0; i < mConfigViewModalPage.components.size(); ++i) {
                DDViewConfig config = mConfigViewModalPage.components.get(i);
                if (config != null && config.__meta__ != null && config.__meta__.isDetailComponent)
                    list.add(config);
            }
        }

        return list;
    }


    /**
     * If the last component uses an outside API, the order is inner then outer; otherwise outer
     * then inner. A null request is skipped either way, so the queue ends with zero, one or two
     * entries.
     */
    private void addRequestQueue(boolean outApiOnLast) {
        if (outApiOnLast) {
            if (innerRequest != null) {
                requestQueue.offer(innerRequest);
            }
            if (outerRequest == null)
                return;
            requestQueue.offer(outerRequest);
        } else {
            if (outerRequest != null) {
                requestQueue.offer(outerRequest);
            }
            if (innerRequest == null)
                return;
            requestQueue.offer(innerRequest);
        }
    }

    private void loadData(DDViewConfigList configList) {
        // The cover shows loading before any request goes out; a callback later hides it or
        // switches it to failure.
        coverlayer_layout.showLoading();
        classifyRequest();
    }

    private void requestAlsavo(DDViewConfigList configList) {
        // Parameters for the whole list are built without merging and without detail data. Results
        // land in mPageCmpsParser, which the callbacks then display.
        DDComponentLoader.loadComponentData(
                getRequestTag(),
                getParams(mViewContext, configList, false, null),
                1,
                mPageCmpsParser,
                new ObjectRCB<DDPageCmpsParser>() {
                    @Override
                    public void onSuccess(DDPageCmpsParser response) {
                        coverlayer_layout.hideAll();
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCache(DDPageCmpsParser response) {
                        coverlayer_layout.hideAll();
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(NetCode error) {
                        // Failure shows only if nothing has loaded yet, so a request that fails
                        // after another succeeded leaves the loaded items on screen.
                        if (mPageCmpsParser.getItemCount() == 0) {
                            coverlayer_layout.showFailure();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels loads under the tag built from this popup's hash code, the string also passed to
        // setHashCode.
        DDComponentLoader.cancelRequest(String.valueOf(this.hashCode()));
    }

    private void requestThird(List<DDDataSource> dataSources, DDDataSource dataSource, DDOutAPI api,
                              DDViewConfigList configList, boolean isMerge) {
        // An API with no url skips the request without touching the cover.
        if (api == null || TextUtils.isEmpty(api.url))
            return;
        JSONArray mParams = null;
        DDParamter paramter = null;
        // "post" sends a JSON array body from getParams and "get" sends DDParamter query
        // parameters. For any other method both stay null.
        if (TextUtils.equals(api.method, "post")) {
            mParams = getParams(mViewContext, configList, isMerge, dataSource);
        } else if (TextUtils.equals(api.method, "get")) {
            paramter = mViewContext.getParameter(dataSources, configList.toArray());
        }
        boolean isResponseStandard = mViewContext.isResponseStandard(dataSources);
        // isResponseStandard is decided from the data sources first, then parseOutApi's result
        // replaces api for the request itself.
        api = mViewContext.parseOutApi(api);
        DDComponentLoader.requestThirdComponentData(
                getRequestTag(),
                api,//路径
                mParams,//post
                paramter,//get
                isResponseStandard,
                0,
                configList,//组件集
                mPageCmpsParser, //回调  组件结构定义的解析器
                new ObjectRCB<DDPageCmpsParser>() {
                    @Override
                    public void onSuccess(DDPageCmpsParser response) {
                        coverlayer_layout.hideAll();
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCache(DDPageCmpsParser response) {
                        coverlayer_layout.hideAll();
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(NetCode error) {
                        // Same rule as requestAlsavo: failure shows only while the parser is
                        // empty.
                        if (mPageCmpsParser.getItemCount() == 0) {
                            coverlayer_layout.showFailure();
                        }
                    }
                });
    }

    /**
     * Reads count, type, holder and data from mPageCmpsParser by position, so it reflects whatever
     * the loaders have parsed so far.
     */
    public class DDComponentRVAdapter extends RecyclerView.Adapter<DDRViewHolder> {
        /**
         * Last position seen by getItemViewType. onCreateViewHolder builds its holder from it,
         * since it receives only the view type.
         */
        private int position = -1;

        @Override
        public int getItemCount() {
            return mPageCmpsParser.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            this.position = position;
            return mPageCmpsParser.getViewType(position);
        }

        @Override
        public DDRViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            DDLog.i("DiffCallBack", "onCreateViewHolder ");
            DDViewCmp ddViewCmp;
            // Relies on getItemViewType having just been called for the position whose holder is
            // being created.
            DDViewConfig config_org = mPageCmpsParser.getViewConfig(position);
            ddViewCmp = (DDViewCmp) mPageCmpsParser.getViewHolder(mViewContext, DDViewPopLayer.this, position);
            mPageCmpsParser.getDDComponentBean(position);
            // In the staggered grid, non-ListUI3 views get full-span params.
            if (!mIsLinearLayoutManager)
                specificLayoutParams(config_org, ddViewCmp.getView());
            DDLog.e(ddViewCmp.getClass() + "," + ddViewCmp.getView());
            return DDRViewHolder.createViewHolder(ddViewCmp);
        }

        @Override
        public void onBindViewHolder(DDRViewHolder holder, int position) {
            DDLog.i("DiffCallBack", "onBindViewHolder 2参数,position:" + position);
            DDViewCmp ddViewCmp = holder.getDDViewCmp();
            if (ddViewCmp != null) {
                // Width comes from the recycler before binding so the component lays out to the
                // list's current width; it is 0 before the recycler has been laid out.
                ddViewCmp.setWidth(recyclerview.getWidth());
                mPageCmpsParser.setData(position, ddViewCmp);
            }
        }

        /**
         * 瀑布流中非 ListUI3 的组件占满整行
         */
        protected final void specificLayoutParams(DDViewConfig config, View view) {
            // Components with an empty view name, and ListUI3 items, keep the default
            // single-column span.
            if (TextUtils.isEmpty(config.view) || TextUtils.equals(config.view, "ListUI3")) {
                return;
            }
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(true);
            view.setLayoutParams(lp);
        }
    }

    /**
     * Passes no promoted ids, so every component in configList is kept.
     */
    public JSONArray getParams(DDViewContext mViewContext, DDViewConfigList configList, boolean isMerge, DDDataSource detailSource) {
        return getParams(mViewContext, configList, null, isMerge, detailSource);
    }

    /**
     * Components whose id is in promoteCmpIds are dropped; for example, [A, B, C] with [B] builds
     * parameters for [A, C]. A null or empty configList returns null. One detail object from this
     * popup's own view context is appended only when detailSource is given and component
     * parameters exist.
     */
    public JSONArray getParams(DDViewContext mViewContext, DDViewConfigList configList, List<String> promoteCmpIds,
                               boolean isMerge, DDDataSource detailSource) {
        DDViewConfigList mViewConfigList = new DDViewConfigList();
        if (configList == null || configList.isEmpty())
            return null;
        for (int i = 0; i < configList.size(); i++) {
            DDViewConfig viewConfig = configList.get(i);
            if (promoteCmpIds == null || !promoteCmpIds.contains(viewConfig.id)) {
                mViewConfigList.add(configList.get(i));
            }
        }
        JSONArray mJSONArray = mViewContext.getComponentParams(mViewConfigList, null, null, false, false, isMerge);
        // 加入详情参数
        if (mJSONArray != null && detailSource != null) {
            JSONObject mJSONObject = this.mViewContext.getOutApiDetailParams(isMerge);
            if (mJSONObject != null)
                mJSONArray.put(mJSONObject);
        }
        return mJSONArray;
    }
}
