/*
 * Shows a row of filter tabs above a swipeable pager, with one page per option returned by the
 * server for this component. The constructor lays out the pager, tab strip and a loading cover in
 * one FrameLayout and styles the tabs from the config. It then calls loadData, which posts a
 * request for the component id. The response fills defaultIndex and options, and
 * notifyDataSetChanged rebuilds the tabs and pages through the external DDFilterNodeAdapter. If
 * that adapter is not set yet, the rebuild waits on the notify flag until setAdapter runs.
 * getMargins pushes content down by tabHeight while tabs are shown.
 */
package com.alsavo.view.page.list;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.R;
import com.alsavo.baseui.container.DDComponentLoader;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.tab.DDPagerTabStrip;
import com.alsavo.baseui.tab.navigator.TabItemData;
import com.alsavo.baseui.utils.DDOffLineCacheUtils;
import com.alsavo.baseui.utils.DDVideoReflectUtils;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.baseui.widget.DDViewPager;
import com.alsavo.commons.bean.DDConditionBean;
import com.alsavo.commons.bean.DDDataSource;
import com.alsavo.commons.bean.DDOptionsBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v2.bean.DDOutAPI;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v2.config.DDFilterItemCondition;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.utils.DDBackgroundUtil;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewGroup;
import com.alsavo.view.page.list.filter.DDConfigCmpFilterNode;
import com.alsavo.view.page.list.filter.DDFilterNodeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDViewCmpFilterNode extends DDViewGroup {

    /**
     * Title and image pair for each option, recreated on every rebuild and handed to the tab
     * strip.
     */
    private List<TabItemData> tabItems;
    /**
     * Page selected after each rebuild; stays 0 unless a response carries a numeric default_index.
     */
    private int defaultIndex;
    /**
     * Null until a response with options arrives; null or empty produces a single page with the
     * tab strip hidden.
     */
    private List<DDOptionsBean> options;
    // adapter 未设置时，待设置后再刷新
    private boolean notify = false;
    /**
     * True only while options is non-empty; getMargins reads it to decide whether to add
     * tabHeight.
     */
    private boolean isVisiable = false;
    /**
     * One DDView per pager position, built in the same order as options, so index i of both lists
     * refers to the same page.
     */
    private List<DDView> views;
    private DDPagerTabStrip tabView = new DDPagerTabStrip(mContext);
    private FrameLayout container;
    private int tabHeight;

    private DDViewPager mDDViewPager = new DDViewPager(mContext, null);
    private DDFilterNodeAdapter mAdapter;
    private DDComponentConfig componentConfig;
    /**
     * Empty until the first onSuccess or onCache callback; cache() refuses to save while it is
     * empty.
     */
    private String cacheKey;
    private DDCoverLayer coverLayout;

    /**
     * container has no initializer, so it keeps the value onCreateView gave it during super(...).
     * The field initializers for tabView and mDDViewPager run after super returns.
     */
    public DDViewCmpFilterNode(DDViewContext viewContext, DDViewGroup parent, DDConfigCmpFilterNode viewConfig) {
        super(viewContext, parent, viewConfig);

        // The pager is added before the tab strip so the strip draws on top of it; -1 is
        // MATCH_PARENT for both sides.
        container.addView(mDDViewPager, new FrameLayout.LayoutParams(-1, -1));
        container.addView(tabView);

        // Without a config no request is made: tabs are hidden and notifyDataSetChanged builds the
        // single empty page, or defers that until an adapter is set.
        if (viewConfig != null) {
            tabView.setVisibility(View.VISIBLE);
            // Top and bottom margins come from the component's own margins, while left and right
            // are then overwritten by the config values.
            FrameLayout.LayoutParams tabParams = getParentMarginLayoutParams();
            // tabHeight must be set before initViewCfg, which passes it to setTabItemHeight.
            tabHeight = viewConfig.getHeight();
            tabParams.height = tabHeight;
            tabParams.leftMargin = viewConfig.getMarginLeft();
            tabParams.rightMargin = viewConfig.getMarginRight();
            tabView.setLayoutParams(tabParams);
            initViewCfg(viewConfig);
            // 填充组件配置数据
            componentConfig = mViewContext.getComponentConfig(viewConfig);
            // The cover is inflated without a parent and added last, so it lies over both the
            // pager and the tabs while loading.
            coverLayout = (DDCoverLayer) LayoutInflater.from(mContext).inflate(R.layout.dd_include_coverlayer, null);
            coverLayout.setProgressColor(getThemeColor());
            container.addView(coverLayout, new FrameLayout.LayoutParams(-1, -1));
            loadData();

        } else {// 隐藏头部
            tabView.setVisibility(View.GONE);
            notifyDataSetChanged();
        }
    }

    private void initViewCfg(DDConfigCmpFilterNode viewConfig) {
        tabView.setBackground(DDBackgroundUtil.getBackgroundDrawableSingle(viewConfig.bg, viewConfig.bg, viewConfig.getItemBorder(), viewConfig.getItemCornerRadius()));
        tabView.setTitleStyle(viewConfig.type);
        tabView.setTabItemHeight(tabHeight);
        tabView.setGap(viewConfig.getGap());
        tabView.setImageMargins(viewConfig.getImagePadding().getLeft(), viewConfig.getImagePadding().getTop(), viewConfig.getImagePadding().getRight(),
                viewConfig.getImagePadding().getBottom());
        // Indicator sizing and divider settings apply only in advanced mode. Width mode 1 wraps
        // the title plus an extra size; mode 2 uses a fixed cursor width.
        if (viewConfig.advanceConfig) {
            tabView.setIndicatorHeight(viewConfig.getCursorHeight());
            if (viewConfig.cursorWidthWrapContent) {
                tabView.setExtraSizeInWrapWidthMode(viewConfig.getCursorExtraWidth());
                tabView.setIndicatorWidthMode(1);
            } else {
                tabView.setIndicatorWidthMode(2);
                tabView.setIndicatorWidth(viewConfig.getCursorWidth());
            }
            DDMargins indicatorMargins = viewConfig.getCursorMargins();
            tabView.setIndicatorBottomMargin(indicatorMargins.getBottom());
            tabView.setIndicatorTopMargin(indicatorMargins.getTop());
            tabView.setIndicatorLeftMargin(indicatorMargins.getLeft());
            tabView.setIndicatorRightMargin(indicatorMargins.getRight());

            tabView.setDividerWidth(viewConfig.getVerticalDividerWidth());
            DDMargins dividerMargins = viewConfig.getVerticalDividerMargin();
            tabView.setDividerBottomMargin(dividerMargins.getBottom());
            tabView.setDividerRightMargin(dividerMargins.getRight());
            tabView.setDividerTopMargin(dividerMargins.getTop());
            tabView.setDividerLeftMargin(dividerMargins.getLeft());
            // A missing colour config is passed on as 0.
            tabView.setDividerColor(viewConfig.verticalDividerBg == null ? 0 : viewConfig.verticalDividerBg.getColor());
        }
        tabView.setIndicatorStyle(viewConfig.cursorType);
        // Same 0 fallback when no cursor colour is configured.
        tabView.setIndicatorColor(viewConfig.cursorColor == null ? 0 : viewConfig.cursorColor.getColor());
        tabView.setShouldExpand(viewConfig.isSplit);
        tabView.setTabPadding(viewConfig.getSpace());
        tabView.setTextSize(viewConfig.textSize);
        if (viewConfig.textNorColor != null) {
            tabView.setTabTextColorNor(viewConfig.textNorColor.getColor());
        }
        if (viewConfig.textCurColor != null) {
            tabView.setTabTextColorCur(viewConfig.textCurColor.getColor());
        }
        tabView.setTextEnlarged(viewConfig.isTextEnlarged);
        if (viewConfig.isTextEnlarged) {
            tabView.setTextLargedSize(viewConfig.textEnlargedSize);
        }
        tabView.setPicWhScale(viewConfig.imageWHScale);
        DDMargins padding = viewConfig.getImagePadding();
        if (padding != null) {
            tabView.setPicPaddingTopBottom(padding.getTop(), padding.getBottom());
        }

        int imageHeight = viewConfig.getImageHeight();
        int imageWidth = viewConfig.getImageWidth();
        tabView.setImageSize(imageWidth, imageHeight);
    }

    @Override
    protected View onCreateView(Context context) {
        container = new FrameLayout(context);
        return container;
    }

    /**
     * Saves the raw response under cacheKey. When the page count differs from the option count, it
     * asks the adapter again for a view for each option. Those returned views are not stored in
     * views.
     */
    public void cache(String networkData) {
        if (!TextUtils.isEmpty(cacheKey)) {
            DDOffLineCacheUtils.saveCache(networkData, cacheKey);
            if (views != null && options != null && views.size() != options.size()) {
                for (int i = 0; i < options.size(); i++) {
                    mAdapter.getView(this, options.get(i), i);
                }
            }
        } else {
            // With no cache key yet, nothing is saved and a toast is shown instead.
            DDToast.showToast(mContext.getString(R.string.alsavo_string_644));
        }

    }

    /**
     * Builds a one-element array {"id": ...}, extended with conditions for a POST out-API, GET
     * parameters for a GET out-API, or resolved filter conditions otherwise. Sends it through
     * DDComponentLoader. Every callback path ends in a rebuild that also hides the cover. With no
     * componentConfig, it rebuilds straight away.
     */
    protected void loadData() {
        if (componentConfig != null) {
            coverLayout.showLoading();
            try {
                JSONArray component = new JSONArray();
                JSONObject JSonObj = new JSONObject();
                JSonObj.put("id", componentConfig.id);
                DDDataSource out_data_source = null;
                DDParamter paramter = null;
                // For a GET out-API, component is left empty and the request data travels in
                // paramter instead. The same happens when the API lookup fails or the method is
                // neither "post" nor "get".
                if (DDViewContext.isOutAPIConfig(componentConfig)) {
                    out_data_source = componentConfig.out_data_source;
                    if (out_data_source != null) {
                        DDOutAPI outApi = DDConfig.getDDOutAPIByID(out_data_source.out_api_id);
                        if (outApi != null) {
                            if (TextUtils.equals(outApi.method, "post")) {
                                JSONArray conditions = mViewContext.getDataSourceConditions(out_data_source);
                                if (conditions != null) {
                                    JSonObj.put("conditions", conditions);
                                }
                                component.put(JSonObj);
                            } else {
                                if (TextUtils.equals(outApi.method, "get")) {
                                    List<DDDataSource> cmpDataSource = new ArrayList<DDDataSource>();
                                    cmpDataSource.add(out_data_source);
                                    paramter = mViewContext.getParameter(cmpDataSource, mViewConfig);
                                }
                            }
                        }
                    }
                } else {
                    // Any exception thrown here is swallowed before component.put runs, so the
                    // request then carries an empty component array.
                    try {
                        if (componentConfig.filter_item_dynamic_conditions != null && !componentConfig.filter_item_dynamic_conditions.isEmpty()) {
                            JSONObject filterConditions = new JSONObject();
                            Set<Map.Entry<String, DDFilterItemCondition>> entrySet = componentConfig.filter_item_dynamic_conditions.entrySet();
                            for (Map.Entry<String, DDFilterItemCondition> entry : entrySet) {
                                JSONObject itemCondition = new JSONObject();
                                DDFilterItemCondition condition = entry.getValue();

                                // 解析默认选中值
                                String defaultValue = mViewContext.getValueByKey(condition.default_selected);
                                if (!DDUtil.isInValid(defaultValue)) {
                                    itemCondition.put("default_selected", defaultValue);
                                }

                                if (condition != null) {
                                    if (condition.conditions != null && !condition.conditions.isEmpty()) {
                                        JSONArray conditionArray = new JSONArray();
                                        for (int i = 0; i < condition.conditions.size(); i++) {
                                            DDConditionBean bean = condition.conditions.get(i);
                                            // A copy is built so the resolved value never replaces
                                            // the config's own value, which keeps later loads
                                            // resolving from the original key.
                                            DDConditionBean copyBean = new DDConditionBean();
                                            copyBean.key = bean.key;
                                            copyBean.operator = bean.operator;
                                            copyBean.value = mViewContext.getValueByKey(bean.value);
                                            JSONObject json = copyBean.toJson();
                                            if (json != null) {
                                                conditionArray.put(json);
                                            }
                                        }

                                        if (conditionArray.length() > 0) {
                                            itemCondition.put("conditions", conditionArray);
                                        }

                                    }
                                }

                                // Each map key becomes a field even when itemCondition is empty.
                                // For example, an entry "a" with one condition gives
                                // {"id":id,"filter_item_conditions":{"a":{"default_selected":v,"conditions":[{...}]}}}.
                                filterConditions.put(entry.getKey(), itemCondition);
                            }
                            JSonObj.put("filter_item_conditions", filterConditions);
                        }

                        component.put(JSonObj);
                    } catch (Exception e) {
                    }

                }
                // The out_data_source is null unless the config is an out-API one.
                DDComponentLoader.loadComponentData(getRequestTag(), paramter, component, new ObjectRCB<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // Set on success and on cached data, so cache() works only after a
                        // response has been handled.
                        cacheKey = getCacheKey();
                        // The response maps the component id to an array, and only its first
                        // element is read for default_index and options.
                        if (data != null && data.has(componentConfig.id)) {
                            try {
                                JSONArray o = data.getJSONArray(componentConfig.id);
                                if (o.length() > 0) {
                                    JSONObject jsonObject = o.getJSONObject(0);

                                    if (jsonObject.has("default_index")) {
                                        String defaultIndex = jsonObject.getString("default_index");
                                        // A non-numeric default_index is ignored and the previous
                                        // index is kept.
                                        if (DDStringUtils.isNumeric(defaultIndex)) {
                                            DDViewCmpFilterNode.this.defaultIndex = Integer.parseInt(defaultIndex);
                                        }
                                    }

                                    if (jsonObject.has("options")) {
                                        String options = jsonObject.getJSONArray("options").toString();
                                        List<DDOptionsBean> dataOptions = DDJsonUtils.parseList(options, DDOptionsBean.class);

                                        // Every option receives the component's target list before
                                        // the pages are built.
                                        if (dataOptions != null && !dataOptions.isEmpty() && componentConfig != null) {
                                            List<String> targets = componentConfig.getTargets();
                                            for (int i = 0; i < dataOptions.size(); i++) {
                                                DDOptionsBean bean = dataOptions.get(i);
                                                bean.setTarget(targets);
                                            }
                                        }

                                        adapterData(dataOptions);
                                    } else {
                                        // Without options the rebuild reuses whatever options were
                                        // stored earlier, which is null on the first load and
                                        // gives one empty page.
                                        DDViewCmpFilterNode.this.notifyDataSetChanged();
                                    }
                                } else {
                                    DDViewCmpFilterNode.this.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                DDViewCmpFilterNode.this.notifyDataSetChanged();
                            }
                        } else {
                            DDViewCmpFilterNode.this.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onError(NetCode errorCode) {
                        // On error the pages are rebuilt from the current state, which also
                        // removes the loading cover.
                        DDViewCmpFilterNode.this.notifyDataSetChanged();
                    }

                    @Override
                    public void onCache(JSONObject o) {
                        // Cached responses go through exactly the same parsing as live ones.
                        onSuccess(o);
                    }

                }, out_data_source);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Runs a rebuild that was requested before any adapter existed, then clears the request.
     */
    public void setAdapter(DDFilterNodeAdapter adapter) {
        mAdapter = adapter;
        if (notify) {
            notifyDataSetChanged();
            notify = false;
        }
    }

    /**
     * Each call throws away the previous pages, calls mAdapter.reset, builds new views and tab
     * items, and installs a fresh PagerAdapter. Without an adapter it only records the request,
     * and the loading cover stays visible.
     */
    private void notifyDataSetChanged() {
        if (mAdapter == null) {
            notify = true;
            return;
        }
        if (coverLayout != null) {
            coverLayout.hideAll();
        }
        mAdapter.reset();
        views = new ArrayList<DDView>();
        tabItems = new ArrayList<TabItemData>();
        // 数据为空
        if (options == null || options.isEmpty()) {
            // The adapter builds the fallback page from a null option at index 0. isVisiable is
            // cleared so getMargins adds no tab height.
            tabView.setVisibility(View.GONE);
            DDView dView = mAdapter.getView(this, null, 0);
            views.add(dView);
            isVisiable = false;
        } else {
            isVisiable = true;
            tabView.setVisibility(View.VISIBLE);
            for (int i = 0; i < options.size(); i++) {
                DDOptionsBean bean = options.get(i);
                DDView dView = mAdapter.getView(this, bean, i);
                views.add(dView);
                TabItemData data = new TabItemData(bean.name, bean.image);
                tabItems.add(data);
            }
        }
        mDDViewPager.setAdapter(getAdapter());
        tabView.setTabItems(tabItems);
        tabView.setViewPager(mDDViewPager);
        tabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Switching pages stops all playing videos; mContext must be an Activity for this
                // cast.
                DDVideoReflectUtils.releaseAllVideos((Activity) mContext);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mDDViewPager.getAdapter().notifyDataSetChanged();
        mDDViewPager.setCurrentItem(defaultIndex);
        // The tab strip is told directly because ViewPager reports a selection only when the item
        // actually changes, so the highlight follows defaultIndex even when the index is
        // unchanged.
        tabView.onPageSelected(defaultIndex);
    }

    private void adapterData(List<DDOptionsBean> options) {
        this.options = options;
        notifyDataSetChanged();
    }

    /**
     * A new adapter over the shared options and views fields. getCount returns options.size() when
     * that is positive and 1 otherwise, matching the number of views built. For example, three
     * options give three pages, and null or empty gives one.
     */
    private PagerAdapter getAdapter() {
        return new PagerAdapter() {

            @Override
            public CharSequence getPageTitle(int position) {
                if (options == null || options.size() == 0) {
                    return "";
                } else {
                    return options.get(position).name;
                }
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same DDView objects outlive each adapter, so a view may still be attached to
                // an earlier pager page and must be detached first.
                View v = views.get(position).getView();
                if (v.getParent() != null) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                container.addView(v);
                return v;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager drop and recreate every page whenever
                // notifyDataSetChanged is called.
                return PagerAdapter.POSITION_NONE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                if (options != null) {
                    return options.size() == 0 ? 1 : options.size();
                } else {
                    return 1;
                }
            }
        };
    }

    /**
     * Full-width, wrap-height params that copy this component's inherited margins when there are
     * any.
     */
    private FrameLayout.LayoutParams getParentMarginLayoutParams() {
        FrameLayout.LayoutParams tabParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        DDMargins margins = super.getMargins();
        if (margins != null) {
            tabParams.leftMargin = margins.getLeft();
            tabParams.topMargin = margins.getTop();
            tabParams.rightMargin = margins.getRight();
            tabParams.bottomMargin = margins.getBottom();
        }
        return tabParams;
    }

    /**
     * Adds the inherited margins onto a fresh DDMargins, then adds tabHeight to the top while tabs
     * are shown. With tabHeight 88, for example, the top ends 88 larger than the inherited sum.
     */
    @Override
    public DDMargins getMargins() {
        DDMargins father = super.getMargins();
        DDMargins margins = DDMargins.obtain();
        if (father != null) {
            margins.setLeft(margins.getLeft() + father.getLeft());
            margins.setTop(margins.getTop() + father.getTop());
            margins.setRight(margins.getRight() + father.getRight());
            margins.setBottom(margins.getBottom() + father.getBottom());
        }
        if (isVisiable) {
            margins.setTop(margins.getTop() + tabHeight);
        }
        return margins;
    }

    @Override
    public void onDestroy() {
        // The pending component request is cancelled by a tag built from this instance's hash
        // code.
        super.onDestroy();
        // 释放异步请求
        DDComponentLoader.cancelRequest(String.valueOf(hashCode()));
    }

}
