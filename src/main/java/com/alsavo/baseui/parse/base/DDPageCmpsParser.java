/*
 * Turns a page's per-component JSON into one flat row list for a RecyclerView adapter, using a
 * parser per component that is created by reflection and cached by config id. A parse first stores
 * each component's organized model in dataMap, then appendData or updateData splices those models
 * into dataList while dataIndexStart and dataCount record where each component's rows begin and
 * how many it has. View types are made unique across the page by adding each parser's local type
 * to the start it was given when first created, so typeCount grows in parser creation order. The
 * adapter-facing methods (getItemCount, getViewType, getViewHolder, setData) read these maps, so
 * they depend on a parse having filled them. A trailing holder_loading_more row can be added,
 * relabelled or removed to show load-more state.
 */
package com.alsavo.baseui.parse.base;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alsavo.base.log.DDLog;
import com.alsavo.base.reflect.DDReflect;
import com.alsavo.base.reflect.DDReflectException;
import com.alsavo.baseui.component.v2.ItemViewNone;
import com.alsavo.commons.bean.DDDataSource;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.config.DDComponentStyle;
import com.alsavo.commons.v3.config.DDMetaConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.commons.v3.properties.DDViewProperties;
import com.alsavo.commons.v3.properties.DDViewPropertiesContext;
import com.alsavo.commons.v3.utils.DDOuterNodeParse;
import com.alsavo.presenter.DDDataPresenter;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包含多个组件的页面结构配置信息解析器, 用于数据缓存,解析类的缓存,对应View的解析
 */

public class DDPageCmpsParser {
    /**
     * 组件数据解析器,key为DDViewConfig.id
     */
    private Map<String, DDBaseParser> parsers;
    /**
     * 页面view上下文
     */
    protected DDViewContext mViewContext;
    /**
     * ViewType的数目计数
     */
    private int typeCount;
    /**
     * 页面所有的配置数据
     */
    protected DDViewConfigList configList;
    /**
     * 页面组装数据实体类
     */
    protected List<DDComponentBean> dataList;
    /**
     * 数据缓存Map,id:dataSource
     */
    private Map<String, Object> dataMap;
    /**
     * 每个组件的viewType开始下标
     */
    private Map<String, Integer> viewTypeIndexStart;
    /**
     * 每个item的数据开始下标
     */
    protected Map<String, Integer> dataIndexStart;
    /**
     * 每个item的数据数目统计
     */
    protected Map<String, Integer> dataCount;
    /**
     * Receives notifications from the listener that parseByList installs on the comment-list
     * component; while it is null those notifications are dropped.
     */
    private PageCmpDataChangeListener iPageCallBack;
    /**
     * Becomes true once any component's extracted JSON is non-empty; resetParams and
     * clearOldDataForSingleCmp set it back to false, so it describes only the current parse.
     */
    private boolean isParseEffective = false;//数据解析是否有效

    /**
     * All row structures start empty, and dataMap gets a null entry per config id, so a component
     * that never receives data adds nothing when assembleDataFromMap appends its null model.
     */
    public DDPageCmpsParser(DDViewContext mViewContext, DDViewConfigList list) {
        this.mViewContext = mViewContext;
        this.configList = list;
        this.parsers = new HashMap<>();
        this.dataList = new ArrayList<>();
        this.viewTypeIndexStart = new HashMap<>();
        this.dataIndexStart = new HashMap<>();
        this.dataCount = new HashMap<>();
        initDataMap(list);
    }

    /**
     * 响应数据变化回调
     * @param callBack
     */
    public void setIPageCmpsParser(PageCmpDataChangeListener callBack) {
        this.iPageCallBack = callBack;
    }

    /**
     * 更新configList
     *
     * @param configList
     */
    public void updateConfigList(DDViewConfigList configList) {
        // Only the list reference changes; cached parsers, view-type ranges and dataMap keep their
        // entries under the old ids.
        this.configList = configList;
    }

    /**
     * 初始化datamap
     */
    private void initDataMap(DDViewConfigList tmpConfigList) {
        // dataMap is replaced even when the list is null or empty, so later puts and gets work on
        // an empty map rather than null.
        dataMap = new HashMap<>();
        if (tmpConfigList == null || tmpConfigList.isEmpty()) return;
        for (int i = 0; i < tmpConfigList.size(); i++) {
            DDViewConfig ddViewConfig = tmpConfigList.get(i);
            dataMap.put(ddViewConfig.id, null);
        }
    }

    /**
     * DDViewContext提供给组件设置
     */
    public DDViewContext getDDViewContext() {
        return mViewContext;
    }

    /**
     * dataself数据请求
     */
    public void appendData(DDViewContext context, DDViewGroup ddViewGroup, DDViewConfig viewConfig, Object model) {
        // The lookup also creates and registers the parser, reserving its view-type range, before
        // the model is appended at the end of dataList.
        if(getViewParse(viewConfig)!=null) {
            appendData(model, viewConfig);
        }
    }

    /**
     * view加载失败时自定义的fail view
     */
    public void loadMoreFailDataHolder() {
        // Only the id of the trailing holder row changes, to "fail"; nothing happens when the last
        // row is not the holder, and the adapter sees the change only after it is notified.
        if (dataList.size() > 0 && dataList.get(dataList.size() - 1).viewConfig != null
                && !TextUtils.isEmpty(dataList.get(dataList.size() - 1).viewConfig.view)
                && "holder_loading_more".equals(dataList.get(dataList.size() - 1).viewConfig.view)) {
            dataList.get(dataList.size() - 1).id = "fail";
        }
    }

    /**
     * view加载更多中时自定义的loading view
     */
    public void loadingMoreDataHolder() {
        if (dataList.size() > 0 && dataList.get(dataList.size() - 1).viewConfig != null
                && !TextUtils.isEmpty(dataList.get(dataList.size() - 1).viewConfig.view)
                && "holder_loading_more".equals(dataList.get(dataList.size() - 1).viewConfig.view)) {
            dataList.get(dataList.size() - 1).id = "loading";
        }
    }


    /**
     * 移除底部loading数据
     */
    public void removeLoadingMoreDataHolder() {
        // Only the row is removed; the "more" entries in dataIndexStart and dataCount stay as they
        // were.
        if (isLastDataHolder())
            dataList.remove(dataList.size() - 1);
    }

    private boolean isLastDataHolder() {
        // A row is recognised as the holder purely by its view name.
        if (dataList.size() > 0 && dataList.get(dataList.size() - 1).viewConfig != null
                && !TextUtils.isEmpty(dataList.get(dataList.size() - 1).viewConfig.view)
                && "holder_loading_more".equals(dataList.get(dataList.size() - 1).viewConfig.view))
            return true;
        return false;
    }

    /**
     * 加载更多评论数据请求
     */
    public void loadMoreAction() {
        // Load more goes to the last component's parser with false, while refreshCmpRequest passes
        // true; the parser looked up for the last config is used directly.
        if (isLastViewComment()) {
            getViewParse(configList.get(configList.size() - 1)).requestAlsavoCmpData(false);
        }
    }

    /**
     * 重新加载组件数据
     */
    public void refreshCmpRequest() {
        if (configList == null || configList.isEmpty()) {
            return;
        }
        for (int i = 0; i < configList.size(); i++) {
            DDViewConfig viewConfig = configList.get(i);
            // Only comment components are requested again; their results come back through the
            // listener set in parseByList, which splices them in with updateData.
            if (mViewContext.isCommentView(viewConfig)) {//评论组件数据请求
                getViewParse(viewConfig).requestAlsavoCmpData(true);
            }
        }
    }

    /**
     * 添加底部loading
     *
     * @param isRefresh
     */
    public void addLoadingMore(boolean isRefresh) {
        //底部增加loading
        if (!isLastDataHolder()) {
            // The holder gets a synthetic config with id and cid "more", so its parser is cached
            // under "more" and its row is indexed like any other component at the end of dataList.
            DDViewConfig gd_viewconfig = new DDViewConfig();
            gd_viewconfig.view = "holder_loading_more";
            gd_viewconfig.id = "more";
            gd_viewconfig.__meta__ = new DDMetaConfig();
            gd_viewconfig.__meta__.cid = "more";
            DDBaseParser parse = getViewParse(gd_viewconfig);
            if (parse != null) {
                // The holder's model comes from parsing an empty JSON object, so its row content
                // is decided by the holder parser alone.
                Object model = parse.parseData(new JSONObject(), isRefresh, false);
                appendData(model, gd_viewconfig);
            }
        }
    }

    /**
     * 最后一个组件是否只有一页
     *
     * @return
     */
    public boolean lastViewNumberOnePage() {
        // Asks the last component's parser whether its data fits in one page; false when there is
        // no config or no parser for it.
        if (configList == null || configList.isEmpty())
            return false;
        DDViewConfig lastViewConfig = configList.get(configList.size() - 1);
        DDBaseParser parse = getViewParse(lastViewConfig);
        if (parse != null && parse.isNumberOnePage()) {
            return true;
        }
        return false;
    }

    /**
     * 查询是否为评论
     *
     * @return
     */
    public boolean isLastViewComment() {
        if (configList == null || configList.isEmpty())
            return false;
        DDViewConfig lastViewConfig = configList.get(configList.size() - 1);
        return mViewContext.isCommentView(lastViewConfig);
    }

    public boolean searchViewNumberOnePage(DDViewConfig viewConfig) {
        DDBaseParser parse = getViewParse(viewConfig);
        if (parse != null && parse.isNumberOnePage()) {
            return true;
        }
        return false;
    }

    /**
     * 是否支持加载更多
     */
    public boolean lastViewSupportLoadMore() {
        // Load more is offered only when the view type registered for the last component's view
        // name is component_item.
        if (configList != null && !configList.isEmpty()) {
            DDViewConfig lastViewConfig = configList.get(configList.size() - 1);
            return isViewSupportLoadMore(lastViewConfig);
        } else {
            return false;
        }
    }

    /**
     * 组件数据返回数据的解析模块 定向解析模块
     *
     * @param jsonArray
     * @param modelName
     * @param isRefresh
     */
    public synchronized void parseModel(JSONArray jsonArray, String modelName, boolean isRefresh) {
        if (configList == null || configList.isEmpty()) {
            return;
        }
        // Clearing all three row structures means only the matched component's rows exist after
        // this call; rows of other components are not rebuilt here.
        dataList.clear();
        dataIndexStart.clear();
        dataCount.clear();
        JSONArray array = new JSONArray();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject json = jsonArray.getJSONObject(i);
                    // Entries whose model value, as a string, equals modelName are kept; an entry
                    // that is not an object throws, is printed and is skipped.
                    if (json.has("model") && TextUtils.equals(json.get("model").toString(), modelName)) {
                        array.put(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        DDViewConfig viewConfig = null;
        // If several configs share the model name, the loop keeps the last match.
        for (int i = 0; i < configList.size(); i++) {
            DDViewConfig vc = configList.get(i);
            if (vc != null && !TextUtils.isEmpty(vc.getModel()) && vc.getModel().equals(modelName)) {
                viewConfig = configList.get(i);
            }
        }

        if (viewConfig != null) {
            DDBaseParser parser = getViewParse(viewConfig);
            if (parser != null) {
                parser.parseData(array, isRefresh);
                Object appendData = parser.organizeDataStructure();
                appendData(appendData, viewConfig);
            }
        }
    }

    /**
     * 常规的所有组件数据解析(不绑定数据)
     *
     * @param jsonObject
     * @param isRefresh
     */
    public synchronized void parse(JSONObject jsonObject, boolean isRefresh, DDViewConfigList... configs) {
        parse(jsonObject, isRefresh, false, configs);
    }

    /**
     * 常规的所有组件数据解析
     *
     * @param jsonObject
     * @param isRefresh
     * @param isBind
     * @param configs
     */
    public synchronized void parse(JSONObject jsonObject, boolean isRefresh, boolean isBind, DDViewConfigList... configs) {
        if (configList == null || configList.isEmpty()) {
            return;
        }
        // A single non-empty config list passed in narrows the parse to those components;
        // otherwise every component in configList is parsed. For example parse(json, false, list)
        // with one comment config in list parses only that component.
        DDViewConfigList tmpConfigs = (configs != null && configs.length == 1 && configs[0] != null
                && !configs[0].isEmpty()) ? configs[0] : configList;
        // A refresh drops all rows and index maps; a load more keeps earlier components and cuts
        // only the target component's rows, from its start to the end of dataList.
        if (isRefresh) {
            resetParams();//重置相关辅助参数
        } else {
            //加载更多处理，清除相关数据（替换数据）
            if (tmpConfigs != null && tmpConfigs.size() == 1) {//默认只处理单个
                clearOldDataForSingleCmp(tmpConfigs.get(0));
            } else {
                DDLog.e("----------页面解析器，加载更多解析数据出现>1个组件------------");
            }
        }
        parseByList(jsonObject, isRefresh, isBind, tmpConfigs);
        if (isRefresh) {
            // Rows are rebuilt in configList order from dataMap, so components not in tmpConfigs
            // reappear with their cached models.
            assembleDataFromMap();
        } else {
            //加载更多处理
            if (tmpConfigs != null && tmpConfigs.size() == 1) {//默认只处理单个
                DDViewConfig config = tmpConfigs.get(0);
                // The new model is appended at the end of dataList, which is where the component
                // began because the cut removed everything from its start onward.
                appendData(dataMap.get(config.id), config);
            } else {
                DDLog.e("----------页面解析器，加载更多解析数据出现>1个组件------------");
            }
        }
    }

    /**
     * 加载更多时，清空掉原来的数据，用来替换
     *
     * @param vc
     */
    private void clearOldDataForSingleCmp(DDViewConfig vc) {
        // The cut runs to the end of dataList, so rows placed after this component, such as a
        // trailing holder, go too. For example with start 10 and 25 rows, rows 10 to 24 are
        // removed; dataIndexStart keeps 10, so the next appendData reuses that start and adds the
        // new size to the zeroed count.
        int index = dataIndexStart.get(vc.id);//（此时长度还未添加）
        List<DDComponentBean> dels = dataList.subList(index, dataList.size());
        dels.clear();
        dataCount.put(vc.id, 0);
        isParseEffective = false;
    }

    private void parseForPage(JSONObject jsonObject, boolean isRefresh, boolean isBind) {
        // Only a refresh whose module uri starts with the detail container scheme pushes the JSON
        // into the view context through assignJSONObject.
        if (isRefresh && mViewContext.mModuleConfig != null && mViewContext.mModuleConfig.uri.startsWith("alsavo://detail_container")) {
            assignJSONObject(mViewContext.mComponentConfig, jsonObject, isBind);
        }
    }

    /**
     * Parsers, view-type ranges and dataMap are kept, so view-type numbers stay stable across
     * refreshes and cached models remain available.
     */
    private void resetParams() {
        dataList.clear();
        dataIndexStart.clear();
        dataCount.clear();
        isParseEffective = false;
    }

    /**
     * 按照configlist解析数据
     *
     * @param mjsonObject
     * @param isRefresh
     * @param isBind
     * @param configlist
     */
    private void parseByList(JSONObject mjsonObject, final boolean isRefresh,
                             boolean isBind, DDViewConfigList configlist) {
        for (int i = 0; i < configlist.size(); i++) {
            DDViewConfig viewConfig = configlist.get(i);
            Object model = null;
            DDBaseParser parse = getViewParse(viewConfig);
            // A comment list gets a listener that splices its later results in with updateData and
            // then tells iPageCallBack; isRefresh is the value from this parse call.
            if (TextUtils.equals(viewConfig.view, "detail_component_comment_list")) {//适配评论组件
                parse.setCmpDataChangeListener(new CmpDataChangeListener() {
                    @Override
                    public void updateCmpData(Object model, DDViewConfig ddViewConfig) {
                        updateData(model, ddViewConfig, isRefresh);
                        if (iPageCallBack != null) {
                            iPageCallBack.notifyDataChanged();
                        }
                    }

                    @Override
                    public void noData(String viewConfId) {
                        if (iPageCallBack != null) {
                            iPageCallBack.notifyNoData(viewConfId);
                        }
                    }

                    @Override
                    public void error(String viewConfId) {
                        if (iPageCallBack != null) {
                            iPageCallBack.notifyError(viewConfId);
                        }
                    }
                });
            }
            if (parse != null) {
                String dataKey = viewConfig.id;
                // A detail component on refresh reads a JSONObject through the page-level
                // component config; every other case reads a JSONArray through the component's own
                // config.
                if (viewConfig.isDetail() && isRefresh) {//detail的数据结构是JSonObject...
                    JSONObject realJsonObject = assignJSONObject(mViewContext.mComponentConfig, mjsonObject, isBind);
                    if (realJsonObject != null && realJsonObject.keys().hasNext()) {
                        isParseEffective = true;
                    }
                    parse.parseData(realJsonObject, isRefresh, isBind);
                    model = parse.organizeDataStructure();
                } else {
                    JSONArray realJsonArray = null;
                    DDComponentConfig realConfig = mViewContext.getComponentConfig(viewConfig);
                    // A relative data type takes its array from a string held in the view context
                    // under relative_key; if that string is not valid JSON the exception is
                    // printed and the array stays null.
                    if (realConfig != null && realConfig.isRelativeDataType()) {
                        String dataKeyStr = mViewContext.getValueByKey(realConfig.relative_key, null);
                        try {
                            realJsonArray = new JSONArray(dataKeyStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        realJsonArray = assignJSONArray(realConfig, mjsonObject, isBind);
                    }
                    // One component with a non-empty array is enough to mark the whole parse as
                    // effective.
                    if (realJsonArray != null && realJsonArray.length() > 0) {
                        isParseEffective = true;
                    }
                    parse.parseData(realJsonArray, isRefresh);
                    model = parse.organizeDataStructure();
                }
                // The model is only cached here; rows are added later by assembleDataFromMap or by
                // the load-more append in parse.
                putDataMap(dataKey, model);
            }
        }
    }

    /**
     * Same extraction as parseByList for one config, but with no relative data type branch and no
     * comment listener, and dataList is not touched, so the result stays in dataMap until rows are
     * assembled.
     */
    public void parseDataByConfig(JSONObject mjsonObject, boolean isRefresh, boolean isBind, DDViewConfig viewConfig) {
        DDBaseParser parse = getViewParse(viewConfig);
        Object model = null;
        if (parse != null) {
            String key = viewConfig.id;
            if (viewConfig.isDetail() && isRefresh) {//detail的数据结构是JSonObject...
                JSONObject realJsonObject = assignJSONObject(mViewContext.mComponentConfig, mjsonObject, isBind);
                if (realJsonObject != null && realJsonObject.keys().hasNext()) {
                    isParseEffective = true;
                }
                parse.parseData(realJsonObject, isRefresh, isBind);
                model = parse.organizeDataStructure();
            } else {
                JSONArray realJsonArray = assignJSONArray(mViewContext.getComponentConfig(viewConfig), mjsonObject, isBind);
                if (realJsonArray != null && realJsonArray.length() > 0) {
                    isParseEffective = true;
                }
                parse.parseData(realJsonArray, isRefresh);
                model = parse.organizeDataStructure();
            }
            putDataMap(key, model);
        }
    }

    /**
     * 数据是否解析成功
     *
     * @return
     */
    public boolean isParseEffective() {
        return isParseEffective;
    }

    /**
     * 根据OutDataSource的设置，对数据进行处理
     *
     * @param mjsonObject
     * @return
     */
    private JSONObject assignJSONObject(DDComponentConfig realConfig, JSONObject mjsonObject, boolean isBind) {
        JSONObject realJsonObject = null;
        // An enabled outer data source with a non-standard response and a response node resolves
        // that node template through the view context and picks the object out of the JSON with
        // it; otherwise the object is read under the detail container component id.
        if (realConfig != null && realConfig.out_data_source != null && realConfig.out_data_source.isEnabled()
                && !realConfig.out_data_source.isResponseStandard() && !TextUtils.isEmpty(realConfig.out_data_source.getResponseNode())) {// 针对外部数据请求的容错
            realJsonObject = DDOuterNodeParse.parseObjByNode(mViewContext.getValueByTpl(realConfig.out_data_source.getResponseNode(),
                    "", null), mjsonObject, null);
        } else {
            //非自定义请求数据,旧版数据结构
            DDComponentConfig detailConfig = DDConfigController.getDetailContainerComponentConfig();
            if (detailConfig != null && mjsonObject != null && mjsonObject.has(String.valueOf(detailConfig.id))) {
                try {
                    realJsonObject = mjsonObject.getJSONObject(String.valueOf(detailConfig.id));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // A missing object becomes an empty JSONObject, so the content bean and the caller's
        // keys() check get an object.
        if (realJsonObject == null) realJsonObject = new JSONObject();
        DDContentBean contentBean = new DDContentBean(realJsonObject);
        //拿到数据之后立即设置viewcontext中的bean
        mViewContext.setContentBean(contentBean, true);
        //绑定数据实体类到presenter
        if (contentBean != null && mViewContext != null && !TextUtils.isEmpty(mViewContext.getHashCode())) {
            // Binding to the presenter happens only when the view context has a non-empty hash
            // code; isBind is passed on as given.
            DDDataPresenter.get().bind(mViewContext.context, contentBean, mViewContext.getHashCode(), isBind);
        }
        return realJsonObject;
    }

    /**
     * Returns null when realConfig is null or no array is found; otherwise each element is bound
     * to the presenter as its own content bean.
     */
    private JSONArray assignJSONArray(DDComponentConfig realConfig, JSONObject mjsonObject, boolean isBind) {
        JSONArray realJsonArray = null;
        if (realConfig != null) {
            DDDataSource dataSource = realConfig.out_data_source;
            if (dataSource != null && dataSource.isEnabled()
                    && !dataSource.isResponseStandard() && !TextUtils.isEmpty(dataSource.getResponseNode())) {// 针对外部数据请求的容错
                realJsonArray = DDOuterNodeParse.parseArrayByNode(mViewContext.getValueByTpl(dataSource.getResponseNode(),
                        "", null), mjsonObject, null);
            } else {
                //非自定义请求数据,旧版数据结构
                if (mjsonObject != null && mjsonObject.has(String.valueOf(realConfig.id))) {
                    try {
                        realJsonArray = mjsonObject.getJSONArray(realConfig.id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            //深层子元素兼容
            try {
                // An element that is not an object throws inside the loop, which stops binding the
                // rest, but the array is still returned.
                if (realJsonArray != null && realJsonArray.length() > 0) {
                    for (int j = 0; j < realJsonArray.length(); j++) {
                        DDContentBean temp = new DDContentBean(realJsonArray.getJSONObject(j));
                        if (temp != null && mViewContext != null && !TextUtils.isEmpty(mViewContext.getHashCode())) {
                            DDDataPresenter.get().bind(mViewContext.context, temp, mViewContext.getHashCode(), isBind);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return realJsonArray;
    }

    /**
     * 将解析后的数据缓存到dataMap
     *
     * @param key
     * @param value
     */
    private void putDataMap(String key, Object value) {
        dataMap.put(key, value);
    }

    /**
     * 将缓存的dataMap中的数据重新按序解析
     */
    private void assembleDataFromMap() {
        // Each config is appended in list order, so after a reset the starts in dataIndexStart
        // rise with config position; null or empty models add no rows and no start entry.
        for (int i = 0; i < configList.size(); i++) {
            DDViewConfig vc = configList.get(i);
            appendData(dataMap.get(vc.id), vc);
        }
    }

    /**
     * appData的接口解析
     *
     * @param array
     * @param configList
     */
    public void parseTaskData(JSONArray array, List<DDViewConfig> configList) {
        // Results are matched to configs by position; if the array length differs from the config
        // count nothing is parsed, yet rows are still rebuilt from what dataMap already holds.
        resetParams();
        if (configList != null && !configList.isEmpty() && array.length() == configList.size()) {
            for (int i = 0; i < configList.size(); i++) {
                DDViewConfig viewConfig = configList.get(i);
                DDBaseParser parse = getViewParse(viewConfig);
                if (parse != null) {
                    try {
                        // A slot that is not an array is printed, and the parser is still asked to
                        // organize whatever state it has.
                        parse.parseData(array.getJSONArray(i), true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Object model = parse.organizeDataStructure();
                    putDataMap(viewConfig.id, model);
                }
            }
        }
        assembleDataFromMap();
    }

    private int getIndexInConfigList(String configId) {
        if (configList == null || configList.isEmpty()) return -1;
        for (int i = 0; i < configList.size(); i++) {
            // Matching is by id; -1 comes back for an empty list or an unknown id.
            if (configList.get(i) != null && configList.get(i).id.equals(configId))
                return i;
        }
        return -1;
    }

    /**
     * 作用于RecycleAdapter 列表是否为空
     */
    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Shows the parser's current rows in the adapter (after a parse or a load more).
     */
    public void dispatchUpdatesTo(android.support.v7.widget.RecyclerView.Adapter adapter) {
        // A full data-set refresh; no per-row change set is worked out.
        adapter.notifyDataSetChanged();
    }

    /**
     * 作用于RecycleAdapter 列表条目数量
     */
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * 作用于RecycleAdapter 列表View类型数量
     */
    public int getViewTypeCount() {
        // Counts the types of every parser created so far, including the loading holder, not only
        // components that currently have rows.
        return typeCount;
    }

    /**
     * ViewConfig的PageSize，默认为20
     */
    public int getLastViewConfigPageSize() {
        // 20 is used only when there is no config or the last config has no parser; otherwise the
        // parser's value is returned as is.
        int pageSize = 20;
        if (configList == null || configList.isEmpty())
            return pageSize;
        DDViewConfig lastViewConfig = configList.get(configList.size() - 1);
        DDBaseParser parse = getViewParse(lastViewConfig);
        if (parse != null) {
            pageSize = parse.getPageSizeWhileloadMore();
        }
        return pageSize;
    }

    /**
     * 作用于RecycleAdapter Item对应的Type Type是动态变化的，跟随组件结构重新计算
     */
    public int getViewType(int position) {
        // The page type is the parser's reserved start plus its local type for the row's offset in
        // the component. For example a parser created after two others with 2 and 3 types starts
        // at 5; row 12 of a component starting at 10 with 8 rows asks getViewType(2, 8), and a
        // local type 1 gives 6.
        int totalCount = dataList.size();
        if (totalCount > position && position >= 0) {
            DDViewConfig viewConfig = dataList.get(position).viewConfig;
            if (viewConfig == null) {
                // A row without a config gets type 0, which is also the first type of the first
                // parser created.
                return 0;
            }
            DDBaseParser parse = getViewParse(viewConfig);
            int oldstartIndex = viewTypeIndexStart.get(viewConfig.id);
            int realIndex = position - dataIndexStart.get(viewConfig.id);
            return oldstartIndex + parse.getViewType(realIndex, dataCount.get(viewConfig.id));
        }
        return 0;
    }

    public DDViewConfig getViewConfig(int position) {
        int totalCount = dataList.size();
        DDViewConfig viewConfig;
        if (totalCount > position && position >= 0) {
            viewConfig = dataList.get(position).viewConfig;
        } else {
            viewConfig = null;
        }
        return viewConfig;
    }

    public DDComponentBean getDDComponentBean(int position) {
        int totalCount = dataList.size();
        DDComponentBean componentBean = null;
        if (totalCount > position && position >= 0) {
            componentBean = dataList.get(position);
        }
        return componentBean;
    }

    /**
     * 作用于RecycleAdapter,获取当前Item的View,获取不到时返回空View
     */
    @NonNull
    public Object getViewHolder(DDViewContext ddViewContext, DDViewGroup ddViewGroup, int position) {
        Object itemView;
        DDViewConfig viewConfig;
        int totalCount = dataList.size();
        if (totalCount > position && position >= 0) {
            DDComponentBean model = dataList.get(position);
            viewConfig = model.viewConfig;
            if (viewConfig != null) {
                DDBaseParser parse = getViewParse(viewConfig);
                if (parse != null) {
                    // The parser gets the row's offset in its component and the component's row
                    // count, as in getViewType, plus the row's bean.
                    itemView = parse.getItemView(ddViewContext, ddViewGroup, position - dataIndexStart.get(viewConfig.id),
                            dataCount.get(viewConfig.id), model);
                    if (itemView != null)
                        return itemView;
                }
            }
        } else {
            viewConfig = null;
        }
        // Out-of-range positions, a missing config or parser, and a null item view all end in an
        // ItemViewNone.
        return new ItemViewNone(ddViewContext, ddViewGroup, viewConfig);
    }

    /**
     * 添加多个item，只需要保证每次传的list是按照Config的顺序来就可以了。
     */
    protected final void appendData(Object model, DDViewConfig viewConfig) {
        // Order matters: the start is taken from dataList.size() before the rows are added, and
        // the count accumulates, so repeated appends for one id extend the same block.
        updateDataIndexStart(model, viewConfig);
        updateDataCount(model, viewConfig);
        addDataList(model);
    }

    /**
     * 动态数据添加
     *
     * @param model
     * @param viewConfig
     */
    private void updateDataIndexStart(Object model, DDViewConfig viewConfig) {
        // Each bean is stamped with its config, and the start is recorded only on the first append
        // for an id; later appends keep that start.
        if (model == null)
            return;
        if (model instanceof DDComponentBean) {
            DDComponentBean realModel = (DDComponentBean) model;
            realModel.viewConfig = viewConfig;
            if (dataIndexStart.containsKey(viewConfig.id)) {

            } else {
                dataIndexStart.put(viewConfig.id, dataList.size());
            }
        } else if (model instanceof List<?>) {
            // The list is cast without checks, so its elements are taken to be DDComponentBean.
            List<DDComponentBean> realModel = (List<DDComponentBean>) model;
            if (realModel.size() <= 0)
                return;
            for (DDComponentBean item : realModel) {
                item.viewConfig = viewConfig;
            }
            if (dataIndexStart.containsKey(viewConfig.id)) {

            } else {
                dataIndexStart.put(viewConfig.id, dataList.size());
            }
        }
    }

    /**
     * Stamps the config on the beans without changing any start or count.
     */
    private void updateDataConfig(Object model, DDViewConfig viewConfig) {
        if (model == null)
            return;
        if (model instanceof DDComponentBean) {
            DDComponentBean realModel = (DDComponentBean) model;
            realModel.viewConfig = viewConfig;
        } else if (model instanceof List<?>) {
            List<DDComponentBean> realModel = (List<DDComponentBean>) model;
            if (realModel.size() <= 0)
                return;
            for (DDComponentBean item : realModel) {
                item.viewConfig = viewConfig;
            }
        }
    }

    private void updateDataCount(Object model, DDViewConfig viewConfig) {
        if (model == null)
            return;
        if (model instanceof DDComponentBean) {
            if (dataCount.containsKey(viewConfig.id)) {
                // A single bean adds one, a list adds its size; null or an empty list leaves the
                // count as it was.
                dataCount.put(viewConfig.id, dataCount.get(viewConfig.id) + 1);
            } else {
                dataCount.put(viewConfig.id, 1);
            }
        } else if (model instanceof List<?>) {
            List<DDComponentBean> realModel = (List<DDComponentBean>) model;
            if (realModel.size() <= 0)
                return;
            if (dataCount.containsKey(viewConfig.id)) {
                dataCount.put(viewConfig.id, dataCount.get(viewConfig.id) + realModel.size());
            } else {
                dataCount.put(viewConfig.id, realModel.size());
            }
        }
    }

    /**
     * 提供更新统计使用,刷新状态下
     *
     * @param model
     * @param viewConfig
     * @param isRefresh
     */
    private void updateDataCount(Object model, DDViewConfig viewConfig, boolean isRefresh) {
        if (model == null)
            return;
        // On refresh the existing count is dropped, so the new model's size replaces it instead of
        // adding to it.
        if (isRefresh && dataCount.containsKey(viewConfig.id)) {
            dataCount.remove(viewConfig.id);
        }
        updateDataCount(model, viewConfig);
    }

    private void addDataList(Object model) {
        if (model == null)
            return;
        if (model instanceof DDComponentBean) {
            DDComponentBean realModel = (DDComponentBean) model;
            dataList.add(realModel);
        } else if (model instanceof List<?>) {
            List<DDComponentBean> realModel = (List<DDComponentBean>) model;
            if (realModel.size() <= 0)
                return;
            dataList.addAll(realModel);
        }
    }

    /**
     * 更新数据
     *
     * @param model
     * @param viewConfig
     * @param isRefresh
     */
    private void updateData(Object model, DDViewConfig viewConfig, boolean isRefresh) {
        // Replaces one component's block in place: its old rows are removed at its start, the new
        // model is inserted there, and later starts move by new minus old size. For example with
        // start 4, old count 3 and a new list of 5, rows 4 to 6 go, five rows are inserted at 4,
        // and each later start moves by 2.
        if (model == null)
            return;
        dataMap.put(viewConfig.id, model);
        int index = dataIndexStart.get(viewConfig.id);
        int count = dataCount.get(viewConfig.id);
        if (count > 0) {
            int counter = count;
            while (counter > 0) {
                dataList.remove(index);
                counter--;
            }
        }
        // Zeroing the count first makes the non-refresh path of updateDataCount give exactly the
        // new size, not old plus new.
        dataCount.put(viewConfig.id, 0);

        updateDataConfig(model, viewConfig);
        // The old items are gone, so the count becomes the new size.
        updateDataCount(model, viewConfig, isRefresh);

        insertData(index, model);
        updateIndexStartAfterAssignConfig(viewConfig.id, dataCount.get(viewConfig.id) - count);
    }

    private void updateIndexStartAfterAssignConfig(String nowEditId, int count) {
        // Only components after the edited one in configList move, and only those that already
        // have a start; nothing moves after the last component.
        int curPosition = getIndexInConfigList(nowEditId);
        if (curPosition == configList.size() - 1) {
            return;
        }
        for (int i = curPosition + 1; i < configList.size(); i++) {
            if (dataIndexStart.containsKey(configList.get(i).id)) {
                int oldStart = dataIndexStart.get(configList.get(i).id);
                dataIndexStart.put(configList.get(i).id, oldStart + count);
            }
        }
    }

    private void insertData(int index, Object model) {
        // A model that is neither a bean nor a non-empty list inserts nothing, while later starts
        // are still moved by the size difference.
        if (model instanceof DDComponentBean) {
            DDComponentBean realModel = (DDComponentBean) model;
            dataList.add(index, realModel);
        } else if (model instanceof List<?>) {
            List<DDComponentBean> realModel = (List<DDComponentBean>) model;
            if (realModel.size() <= 0)
                return;
            dataList.addAll(index, realModel);
        }
    }

    /**
     * 根据viewConfig获取具体的Parse
     *
     * @param viewConfig
     * @return
     */
    public DDBaseParser getViewParse(DDViewConfig viewConfig) {
        // Without an id and a view name there is no parser; an existing parser for the id is
        // reused, so each id keeps one parser and one type range.
        if (viewConfig == null || TextUtils.isEmpty(viewConfig.id) || TextUtils.isEmpty(viewConfig.view))
            return null;
        if (parsers.containsKey(viewConfig.id)) {
            return parsers.get(viewConfig.id);
        } else {
            DDViewProperties viewProperties = DDViewPropertiesContext.getViewProperties(viewConfig.view);
            if (viewProperties == null || TextUtils.isEmpty(viewProperties.parseClass)) {
                return null;
            }
            try {
                // The parser class registered for the view name is built by reflection with the
                // config, given the view context and cached under the config id; a reflection
                // failure is printed, nothing is cached, and a later call tries again.
                DDBaseParser viewParse = DDReflect.on(viewProperties.parseClass).create(viewConfig).get();
                if (viewParse != null) {
                    viewParse.setViewContext(mViewContext);
                    parsers.put(viewConfig.id, viewParse);
                    // The new parser's range starts at the current typeCount and typeCount grows
                    // by its type count, so each parser's types follow the previous parser's.
                    viewTypeIndexStart.put(viewConfig.id, typeCount);
                    typeCount += viewParse.getViewTypeCount();
                    return viewParse;
                }
            } catch (DDReflectException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 是否支持加载更多
     */
    public boolean isViewSupportLoadMore(DDViewConfig viewConfig) {
        if (viewConfig == null || TextUtils.isEmpty(viewConfig.view)) {
            return false;
        } else {
            DDViewProperties viewProperties = DDViewPropertiesContext.getViewProperties(viewConfig.view);
            if (viewProperties == null || TextUtils.isEmpty(viewProperties.viewType)) {
                return false;
            } else {
                return TextUtils.equals(viewProperties.viewType, "component_item");
            }
        }
    }

    /**
     * 为View设置数据，占位数据不设置
     */
    public void setData(int position, DDViewCmp view) {
        // Positions outside dataList and a null view are ignored.
        if (view == null || position < 0 || position >= getItemCount()) {
            return;
        }
        Object model = dataList.get(position);
        // Rows whose bean reports isStub are left without data.
        if (model instanceof DDComponentBean && ((DDComponentBean) model).isStub()) {
            return;
        }
        view.setData(position, model);
    }

    /**
     * Stays -1 until the component has appended at least one row, since starts are recorded only
     * for non-empty models.
     */
    public int getViewDataIndex(DDViewConfig viewConfig) {
        int index = -1;
        if (viewConfig != null && !TextUtils.isEmpty(viewConfig.id)) {
            if (dataIndexStart.containsKey(viewConfig.id)) {
                index = dataIndexStart.get(viewConfig.id);
            }
        }
        return index;
    }

    /**
     * 加上了header item的下标
     *
     * @param viewConfig
     * @return
     */
    public int getViewDataIndexIncludeHeader(DDViewConfig viewConfig) {
        int index = -1;
        // The given id is resolved to its owning component: the config itself, or a component
        // whose header widget carries this id.
        Object[] result = convertConfig(viewConfig);
        String realConfigId = (String) result[0];
        if (viewConfig != null && !TextUtils.isEmpty(realConfigId)) {
            //                  dataIndexIncludeHeader      //dataIndexStart
            //非sticky           index
            //sticky header-0    index
            //sticky-0           index+1
            if (dataIndexStart.containsKey(realConfigId)) {
                index = dataIndexStart.get(realConfigId);
                boolean realIsHeader = (boolean) result[1];
                // A header maps to the component's data start, as does a component without a
                // header. A component with a header is shifted by one, to step past the header item.
                DDBaseParser parse = getViewParse(viewConfig);
                index += (!realIsHeader && parse != null && parse.hasHeaderView()) ? 1 : 0;
            }
        }
        return index;
    }

    /**
     * 加上了header
     *
     * @param viewConfig
     * @return
     */
    public int getViewDataCountIncludeHeader(DDViewConfig viewConfig) {
        // -1 when the id resolves to nothing or the component has no start yet; otherwise the
        // component's row count, whether the header or the component was asked for.
        int count = -1;
        Object[] result = convertConfig(viewConfig);
        String realConfigId = (String) result[0];
        if (viewConfig != null && !TextUtils.isEmpty(realConfigId)) {
            if (dataIndexStart.containsKey(realConfigId)) {
                //dataCount 与header无关
                count = dataCount.get(realConfigId);
            }
        }
        return count;
    }

    private Object[] convertConfig(DDViewConfig viewConfig) {
        // The result is {owning component id, whether the given config was the header}; {"",
        // false} when nothing matches, which callers read as not found through their empty-id
        // check.
        Object[] ret = new Object[]{"", false};//String headerConfgId, boolean headerConfgHeader
        for (int i = 0; i < configList.size(); i++) {
            // The scan stops at the first config that matches either way; the header check calls
            // getViewParse, which can create and register that component's parser and type range.
            DDViewConfig theViewConfig = configList.get(i);
            if (TextUtils.equals(theViewConfig.id, viewConfig.id)) {
                ret[0] = theViewConfig.id;
                ret[1] = false;
                break;
            } else if (theViewConfig instanceof DDComponentStyle && getViewParse(theViewConfig).hasHeaderView()
                    && TextUtils.equals(((DDComponentStyle) theViewConfig).headerWidget.id, viewConfig.id)) {
                ret[0] = theViewConfig.id;
                ret[1] = true;
                break;
            }
        }
        return ret;
    }
}
