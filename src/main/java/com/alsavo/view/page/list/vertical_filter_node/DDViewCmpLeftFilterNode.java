/*
 * Builds a two-pane filter: a left RecyclerView lists the options, a right FrameLayout stacks one
 * child view per option with only the chosen one visible, and a cover layer on top shows loading
 * state. The host passes a DDFilterNodeAdapter to setAdapter, which triggers loadData. loadData
 * builds request parameters from the component config and fetches through DDComponentLoader. The
 * options and default_index in the response flow through adapterData into notifyDataSetChanged,
 * which rebuilds both panes. A rebuild requested before an adapter exists only sets the notify
 * flag, and setAdapter replays it; clicks in the left column call switchTab to change which
 * right-hand view is visible.
 */
package com.alsavo.view.page.list.vertical_filter_node;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.R;
import com.alsavo.baseui.container.DDComponentLoader;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.recyclerview.decoration.MarginableDividerDecoration;
import com.alsavo.baseui.utils.DDOffLineCacheUtils;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.commons.bean.DDConditionBean;
import com.alsavo.commons.bean.DDDataSource;
import com.alsavo.commons.bean.DDOptionsBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v2.bean.DDOutAPI;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v2.config.DDFilterItemCondition;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.commons.v3.utils.DDMarginsAdapter;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewGroup;
import com.alsavo.view.page.list.filter.DDFilterNodeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竖向筛选
 */
public class DDViewCmpLeftFilterNode extends DDViewGroup {

    private final DDConfigCmpLeftFilterNode mConfigCmpVerticalFilterNode;
    private final FrameLayout mRightContentContainer;
    private List<DDView> mDDViews;
    private DDFilterNodeAdapter mAdapter;
    private LeftColumnAdapter mLeftColumnAdapter;

    private DDComponentConfig componentConfig;
    /**
     * Records that a rebuild was requested while mAdapter was null; setAdapter performs it and
     * clears the flag.
     */
    private boolean notify = false;
    private List<DDOptionsBean> options;

    /**
     * Index of the option shown after each rebuild; starts at 0 and changes only when a response
     * carries a numeric default_index, so a later response without one keeps the old value.
     */
    private int defaultIndex;
    /**
     * Assigned in onCreateView, which must already have run when the constructor uses it; the
     * field has no initializer, so that assignment is not overwritten after super(...) returns.
     */
    private FrameLayout mRootFrameLayout;
    /**
     * Set on every successful or cached response; until then cache() refuses to save.
     */
    private String cacheKey;
    private DDCoverLayer coverLayout;

    public DDViewCmpLeftFilterNode(DDViewContext viewContext, DDViewGroup parent, DDConfigCmpLeftFilterNode config) {
        super(viewContext, parent, config);
        mConfigCmpVerticalFilterNode = DDConfigCmpLeftFilterNode.class.cast(config);

        // A null component config makes loadData skip the request and rebuild with whatever
        // options already exist.
        componentConfig = mViewContext.getComponentConfig(config);

        // LinearLayout defaults to horizontal, so the fixed-width column sits on the left and the
        // MATCH_PARENT container takes the remaining width.
        LinearLayout linearLayout = new LinearLayout(mContext);
        mRootFrameLayout.addView(linearLayout, new FrameLayout.LayoutParams(-1, -1));
        linearLayout.addView(createLeftColumnContainer());
        mRightContentContainer = new FrameLayout(mContext);
        linearLayout.addView(mRightContentContainer, new LinearLayout.LayoutParams(-1, -1));

        // Added after the content row so it draws above both panes; loadData shows its loading
        // state and notifyDataSetChanged hides it.
        coverLayout = (DDCoverLayer) View.inflate(mContext, R.layout.dd_include_coverlayer, null);
        coverLayout.setProgressColor(getThemeColor());
        mRootFrameLayout.addView(coverLayout, new FrameLayout.LayoutParams(-1, -1));
    }


    @NonNull
    private RecyclerView createLeftColumnContainer() {
        BgRecyclerView recyclerView = new BgRecyclerView(mContext);
        // Falls back to white when no normal item background is configured, unlike DDColumnTab,
        // where the getter yields transparent 0.
        recyclerView.setBackgroundColor(
                mConfigCmpVerticalFilterNode.column_item_nor_bg_color == null ?
                        Color.WHITE : mConfigCmpVerticalFilterNode.column_item_nor_bg_color.getColor());
        final DDMargins columnPadding = mConfigCmpVerticalFilterNode.getColumnPadding();

        int columnDividerHeight = mConfigCmpVerticalFilterNode.getColumnDividerHeight();
        DDColor columnDividerColor = mConfigCmpVerticalFilterNode.columnDividerColor;
        // A divider is drawn only when a color is set and the converted height is positive.
        if (columnDividerColor != null && columnDividerHeight > 0) {
            DDMargins columnDividerMargin = mConfigCmpVerticalFilterNode.getColumnDividerMargin();
            // The builder takes margins as left, right, top, bottom, a different order from
            // setPadding below (left, top, right, bottom).
            RecyclerDivider.HorizontalDivider horizontalDivider = RecyclerDivider.HorizontalDivider.obtainBuilder()
                    .color(columnDividerColor.getColor())
                    .height(columnDividerHeight)
                    .margins(columnDividerMargin.getLeft(),
                            columnDividerMargin.getRight(),
                            columnDividerMargin.getTop(),
                            columnDividerMargin.getBottom()
                    )
                    .build();
            RecyclerDivider itemDivider = RecyclerDivider.obtainBuilder()
                    .horizontal(horizontalDivider)
                    .build();
            MarginableDividerDecoration dividerDecoration = new MarginableDividerDecoration(getContext(), itemDivider);
            recyclerView.addItemDecoration(dividerDecoration);
        }
        recyclerView.setPadding(
                columnPadding.getLeft(),
                columnPadding.getTop(),
                columnPadding.getRight(),
                columnPadding.getBottom()
        );
        recyclerView.initOutLineHelper(mConfigCmpVerticalFilterNode.getColumnBorder(), null, null, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mLeftColumnAdapter = new LeftColumnAdapter(mConfigCmpVerticalFilterNode);
        // A click records the chosen row, redraws all rows so the previous highlight is cleared,
        // then shows the matching right-hand view.
        mLeftColumnAdapter.setOnItemClickListener(new LeftColumnAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int pos) {
                mLeftColumnAdapter.setChosenIndex(pos);
                mLeftColumnAdapter.notifyDataSetChanged();

                switchTab(pos);
            }
        });
        recyclerView.setAdapter(mLeftColumnAdapter);

        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                mConfigCmpVerticalFilterNode.getColumnWidth(),
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        // Calls super.getMargins() directly rather than this class's override, so the top margin
        // comes from the inherited value.
        layoutParams.topMargin = super.getMargins().getTop();
        recyclerView.setLayoutParams(layoutParams);
        return recyclerView;
    }

    @Override
    protected View onCreateView(Context context) {
        // The root is created here and kept in a field so the constructor can attach the content
        // row and the cover layer to it.
        mRootFrameLayout = new FrameLayout(context);
        return mRootFrameLayout;
    }


    public void cache(String view) {
        // An empty cacheKey means no response has arrived yet, so nothing is saved and a toast is
        // shown instead.
        if (TextUtils.isEmpty(cacheKey)) {
            DDLog.e("DDViewCmpFilterNode", "数据获取失败");
            DDToast.showToast(mContext.getString(R.string.alsavo_string_644));
        } else {
            DDOffLineCacheUtils.saveCache(view, cacheKey);
            // When the built view count differs from the option count, each option's view is
            // requested from the adapter again; the returned views are not stored or attached
            // here.
            if (mDDViews != null && options != null && mDDViews.size() != options.size()) {
                for (int i = 0; i < options.size(); i++) {
                    mAdapter.getView(this, options.get(i), i);
                }
            }
        }
    }


    private void loadData() {
        if (componentConfig == null) {
            notifyDataSetChanged();
            return;
        }
        coverLayout.showLoading();
        try {
            // params normally holds one object keyed by the component id; it stays empty for a GET
            // out-API, where the request data goes through ddParamter instead.
            JSONArray params = new JSONArray();
            JSONObject paramObject = new JSONObject();
            paramObject.put("id", componentConfig.id);
            DDDataSource dataSource = null;
            DDParamter ddParamter = null;
            // For an out-API config the HTTP method decides the request shape: "post" adds
            // resolved conditions to the body, "get" builds a DDParamter from this single data
            // source, and any other method or an unknown API id sends an empty array with no
            // parameter.
            if (DDViewContext.isOutAPIConfig(componentConfig)) {
                dataSource = componentConfig.out_data_source;
                if (dataSource != null) {
                    DDOutAPI outAPIById = DDConfig.getDDOutAPIByID(dataSource.out_api_id);
                    if (outAPIById != null) {
                        if (TextUtils.equals(outAPIById.method, "post")) {
                            JSONArray conditions = mViewContext.getDataSourceConditions(dataSource);
                            if (conditions != null) {
                                paramObject.put("conditions", conditions);
                            }
                            params.put(paramObject);
                        } else if (TextUtils.equals(outAPIById.method, "get")) {
                            List<DDDataSource> lists = new ArrayList<>();
                            lists.add(dataSource);
                            ddParamter = mViewContext.getParameter(lists, mViewConfig);
                        }
                    }
                }
            } else {
                try {
                    // Each dynamic condition key becomes one entry of filter_item_conditions; with
                    // two keys a and b the body reads {id, filter_item_conditions: {a: {...}, b:
                    // {...}}}, and each entry holds default_selected and conditions only when they
                    // resolve to something.
                    if (componentConfig.filter_item_dynamic_conditions != null && !componentConfig.filter_item_dynamic_conditions.isEmpty()) {
                        JSONObject obj = new JSONObject();
                        Set<Map.Entry<String, DDFilterItemCondition>> entrySet = componentConfig.filter_item_dynamic_conditions.entrySet();
                        for (Map.Entry<String, DDFilterItemCondition> set : entrySet) {
                            JSONObject dObj = new JSONObject();
                            DDFilterItemCondition value = set.getValue();
                            String valueKey = value == null ? null : mViewContext.getValueByKey(value.default_selected);
                            if (!DDUtil.isInValid(valueKey)) {
                                dObj.put("default_selected", valueKey);
                            }
                            if (value != null && value.conditions != null && !value.conditions.isEmpty()) {
                                JSONArray array = new JSONArray();
                                for (int i = 0; i < value.conditions.size(); i++) {
                                    DDConditionBean conditionBean = value.conditions.get(i);
                                    // Each condition is copied before its value is resolved
                                    // through getValueByKey, so the config's own beans keep their
                                    // original values.
                                    DDConditionBean _conditionBean = new DDConditionBean();
                                    _conditionBean.key = conditionBean.key;
                                    _conditionBean.operator = conditionBean.operator;
                                    _conditionBean.value = mViewContext.getValueByKey(conditionBean.value);
                                    JSONObject json = _conditionBean.toJson();
                                    if (json != null) {
                                        array.put(json);
                                    }
                                }
                                if (array.length() > 0) {
                                    dObj.put("conditions", array);
                                }
                            }
                            obj.put(set.getKey(), dObj);
                        }
                        paramObject.put("filter_item_conditions", obj);
                    }
                    params.put(paramObject);
                } catch (Exception e) {
                    e.printStackTrace();
                    params.put(paramObject);
                }
            }
            DDComponentLoader.loadComponentData(getRequestTag(), ddParamter, params, new ObjectRCB<JSONObject>() {

                @Override
                public void onSuccess(JSONObject response) {
                    // The cache key is taken before the response is checked, so even an empty
                    // response enables cache().
                    cacheKey = getCacheKey();
                    if (response != null && response.has(componentConfig.id)) {
                        try {
                            JSONArray array = response.getJSONArray(componentConfig.id);
                            // Only the first element of the component's array is read.
                            if (array.length() > 0) {
                                JSONObject param = array.getJSONObject(0);
                                if (param.has("default_index")) {
                                    String indexStr = param.getString("default_index");
                                    // default_index is applied only when its string form is
                                    // numeric; e.g. "2" selects the third option, while a
                                    // non-numeric value leaves defaultIndex unchanged.
                                    if (DDStringUtils.isNumeric(indexStr)) {
                                        defaultIndex = Integer.parseInt(indexStr);
                                    }
                                }
                                if (param.has("options")) {
                                    JSONArray optionsArray = param.getJSONArray("options");
                                    List<DDOptionsBean> data = DDJsonUtils.parseList(optionsArray.toString(), DDOptionsBean.class);
                                    if (data != null && !data.isEmpty() && componentConfig != null) {
                                        List<String> targets = componentConfig.getTargets();
                                        for (int i = 0; i < data.size(); i++) {
                                            // Every parsed option receives the same target list
                                            // from the component config.
                                            data.get(i).setTarget(targets);
                                        }
                                    }
                                    // adapterData replaces options and rebuilds; the early return
                                    // skips the second rebuild below.
                                    adapterData(data);
                                    return;
                                }
                            }
                            // Reached when the array is empty or has no options, so the panes are
                            // rebuilt with the previous options.
                            notifyDataSetChanged();
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void onError(NetCode error) {
                    // A failed request still rebuilds, which hides the cover layer and keeps the
                    // previous options.
                    notifyDataSetChanged();
                }

                @Override
                public void onCache(JSONObject response) {
                    // Cached responses go through the same parsing path as live ones.
                    onSuccess(response);
                }
            }, dataSource);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


    public void setAdapter(DDFilterNodeAdapter adapter) {
        mAdapter = adapter;
        if (notify) {
            notifyDataSetChanged();
            notify = false;
        }
        // The data request runs on every call, after any pending rebuild has been done with the
        // current options.
        loadData();
    }

    private void notifyDataSetChanged() {
        if (mAdapter == null) {
            notify = true;
            return;
        }
        if (coverLayout != null) {
            coverLayout.hideAll();
        }

        // Refilled in the same order as options, so a list index equals both the option index and
        // the left-row position.
        mDDViews = new ArrayList<>();
        // mDDViews is assigned before options reach the left column, so a row click that calls
        // switchTab always finds a list to walk.
        mLeftColumnAdapter.replaceData(options);

        // The adapter is reset before the loop asks it for new views, and old right-hand views are
        // removed so they don't pile up across rebuilds.
        mAdapter.reset();
        mRightContentContainer.removeAllViews();
        for (int i = 0; options != null && i < options.size(); i++) {
            DDOptionsBean ddOptionsBean = options.get(i);
            DDView ddView = mAdapter.getView(this, ddOptionsBean, i);
            mDDViews.add(ddView);
            // Every view starts hidden; switchTab below reveals one.
            ddView.getView().setVisibility(View.GONE);
            mRightContentContainer.addView(
                    ddView.getView(),
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                    )
            );
        }

        // With defaultIndex outside 0..size-1 no view is shown and nothing throws, since switchTab
        // only compares indices.
        switchTab(defaultIndex);
        mLeftColumnAdapter.setChosenIndex(defaultIndex);
        mLeftColumnAdapter.notifyDataSetChanged();
    }

    private void switchTab(int pos) {
        // Only the view whose index equals pos becomes visible; e.g. pos 1 with three views shows
        // the second and hides the first and third.
        for (int i = 0; i < mDDViews.size(); i++) {
            DDView ddView = mDDViews.get(i);
            ddView.getView().setVisibility(i == pos ? View.VISIBLE : View.GONE);
        }
    }


    private void adapterData(List<DDOptionsBean> beans) {
        options = beans;
        notifyDataSetChanged();
    }

    /**
     * 组件被销毁的生命周期
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending loader requests filed under this instance's hash code as a string.
        DDComponentLoader.cancelRequest(String.valueOf(this.hashCode()));
    }


    @Override
    public DDMargins getMargins() {
        // Returns the object from DDMargins.obtain() instead of the superclass's instance, with
        // the superclass values appended when they exist; when super returns null, the obtained
        // margins are returned as they are.
        final DDMargins parentMargins = super.getMargins();
        final DDMargins margins = DDMargins.obtain();
        if (parentMargins != null) {
            DDMarginsAdapter.appendValue(margins, parentMargins);
        }
        return margins;
    }
}
