/*
 * Turns the component's JSON array into item beans and regroups them into rows of three for a list
 * adapter with a single view type. _parseData wraps each JSON object in a DDComponentBean that
 * records its index and the total count. organizeDataStructure later fetches the component's full
 * data and makes it a list. convertData then splits it into groups of DATA_COUNT, padding the last
 * group with empty beans. Top margin, header and bottom margin entries are then added to the
 * grouped list as the style config asks. areItemsTheSame compares groups by the id of their first
 * entry.
 */
package com.alsavo.component.dislocate.parse;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.alsavo.commons.v3.config.DDComponentStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.controller.DDViewController;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DDParseDataDislocate extends DDBaseParser {
    /**
     * Number of entries per group; convertData splits and pads by it, and each group becomes one
     * list item.
     */
    private final int DATA_COUNT = 3;

    public DDParseDataDislocate(DDViewConfig viewConfig) {
        super(viewConfig);
    }

    @Override
    public Object _getItemView(DDViewContext pageContext, DDViewGroup parent, int position, Object viewType) {
        // Every position uses the same view built from viewConfig; returns null when there is no
        // config.
        return viewConfig != null ? DDViewController.getView(pageContext, parent, viewConfig) : null;
    }

    @Override
    protected boolean isViewNeedMarginData() {
        // Returning true lets organizeDataStructure add top and bottom margin entries when the
        // item margin asks for them.
        return true;
    }

    @Override
    protected boolean hasHeaderView() {
        try {
            if (viewConfig != null) {
                // A config that is not a DDComponentStyle throws ClassCastException here, which is
                // caught so the base decision is used instead.
                DDComponentStyle componentStyle = (DDComponentStyle) viewConfig;
                return componentStyle.headerIsVisiable;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.hasHeaderView();
    }

    @Override
    protected boolean hasNoDataLayout() {
        if (viewConfig != null && viewConfig instanceof DDComponentItemStyle) {
            // The no-data layout is shown only when it is switched on and a layout config exists.
            return ((DDComponentItemStyle) viewConfig).nodataLayoutVisible && ((DDComponentItemStyle) viewConfig).nodataLayout != null;
        } else {
            return super.hasNoDataLayout();
        }
    }

    @Override
    protected DDViewConfig getNoDataLayoutConfig() {
        if (viewConfig != null && viewConfig instanceof DDComponentItemStyle) {
            return ((DDComponentItemStyle) viewConfig).nodataLayout;
        } else {
            return super.getNoDataLayoutConfig();
        }
    }

    @Override
    public Object _parseData(JSONArray jsonArray, boolean listReset) {
        // Null or empty input yields null rather than an empty list.
        if (null == jsonArray || jsonArray.length() <= 0)
            return null;
        try {

            DDComponentBean cmpData = new DDComponentBean();
            DDComponentBean cmpBean;
            DDContentBean item;
            // Each entry keeps its index and the array length, so for a 5-element array the beans
            // carry positions 0 to 4 and count 5. A non-object element makes getJSONObject throw,
            // and the whole parse returns null.
            for (int index = 0; index < jsonArray.length(); index++) {
                cmpBean = new DDComponentBean();
                item = new DDContentBean(jsonArray.getJSONObject(index));
                cmpBean.position = index;
                cmpBean.count = jsonArray.length();
                cmpBean.item = item;
                cmpData.cmpItems.add(cmpBean);
            }

            return cmpData.cmpItems;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Splits the flat list into groups of DATA_COUNT and pads the final group to full size with
     * beans that hold an empty DDContentBean. For 4 entries, indices 0 to 2 form the first group;
     * at index 3, 4 % 3 == 1 adds two padding beans, giving two groups of three. For 5 entries one
     * padding bean is added, and for 6 none. Returns null for null or empty input or on any
     * exception.
     */
    private Object convertData(List<DDComponentBean> jsonArray) {
        if (null == jsonArray || jsonArray.size() <= 0)
            return null;
        try {

            DDComponentBean dataModel = new DDComponentBean();
            int size = jsonArray.size();
            DDComponentBean componentBean = new DDComponentBean();
            for (int i = 0; i < size; i++) {
                componentBean.cmpItems.add(jsonArray.get(i));
                if (i == size - 1) {
                    if (size % DATA_COUNT == 1) {
                        DDComponentBean cmpBean = new DDComponentBean();
                        cmpBean.item = new DDContentBean();
                        DDComponentBean cmpBean1 = new DDComponentBean();
                        cmpBean1.item = new DDContentBean();
                        componentBean.cmpItems.add(cmpBean);
                        componentBean.cmpItems.add(cmpBean1);
                    } else if (size % DATA_COUNT == 2) {
                        DDComponentBean cmpBean = new DDComponentBean();
                        cmpBean.item = new DDContentBean();
                        componentBean.cmpItems.add(cmpBean);
                    }
                }
                // A group is stored once it holds three entries or the last entry is reached. A
                // new group is started only when more entries follow, so no empty trailing group
                // is added.
                if (componentBean.cmpItems.size() == DATA_COUNT || i == size - 1) {
                    dataModel.cmpItems.add(componentBean);
                    if (i < size - 1) {
                        componentBean = new DDComponentBean();
                    }
                }
            }

            return dataModel.cmpItems;

        } catch (Exception e) {
            DDLog.e("Dislocate _parseData Error:" + e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 数据结构显示每行三个数据需要转换处理
     *
     * @return 装配好的数据adapter直接使用
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object organizeDataStructure() {
        // A single bean is wrapped in a one-element list; any other type that is not a list is
        // left to the base implementation.
        Object allData = getCmpRealAllData();// 获取到组件数据
        if (null != allData) {
            List<DDComponentBean> originalData = null;
            if (allData instanceof DDComponentBean) {
                originalData = new ArrayList<>();
                originalData.add((DDComponentBean) allData);
            } else if (allData instanceof List) {
                originalData = (List<DDComponentBean>) allData;
            } else {
                return super.organizeDataStructure();
            }

            // Margin and header entries are added after grouping, so they are not counted into the
            // groups of three.
            Object formatData = convertData(originalData);
            // 是否有顶部信息
            if (isViewNeedMarginData() && hasTopMarginView()) {
                addTopMarginData(formatData);
            }

            // 是否有集合头
            if (hasHeaderView()) {
                addHeaderData(formatData);
            }

            // 是否有底部信息
            if (isViewNeedMarginData() && hasBottomMarginView()) {
                addBottomMarginData(formatData);
            }

            return formatData;
        } else {
            return super.organizeDataStructure();
        }
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        if (null != oldItem && null != newItem) {
            if (oldItem.getClass().equals(newItem.getClass())) {
                if (oldItem instanceof DDComponentBean && newItem instanceof DDComponentBean) {
                    DDComponentBean oldCmpBean = (DDComponentBean) oldItem;
                    DDComponentBean newCmpBean = (DDComponentBean) newItem;
                    // Groups match when their first entries share an id, and an empty group never
                    // matches. Objects of the same class that are not DDComponentBean fall through
                    // to false.
                    if (!oldCmpBean.cmpItems.isEmpty() && !newCmpBean.cmpItems.isEmpty()) {
                        return oldCmpBean.cmpItems.get(0).item.id.equals(newCmpBean.cmpItems.get(0).item.id);
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    protected boolean hasTopMarginView() {
        DDComponentItemStyle viewStyle = (DDComponentItemStyle) viewConfig;
        DDMargins viewMargins = viewStyle.getItemMargin();
        // viewConfig must be a DDComponentItemStyle here; a top margin entry is needed only for a
        // positive top item margin.
        return viewMargins != null && viewMargins.getTop() > 0;
    }

    @Override
    protected boolean hasBottomMarginView() {
        DDComponentItemStyle viewStyle = (DDComponentItemStyle) viewConfig;
        DDMargins viewMargins = viewStyle.getItemMargin();
        return viewMargins != null && viewMargins.getBottom() > 0;
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return super.areContentsTheSame(oldItem, newItem);
    }

    @Override
    public int getPageSizeWhileloadMore() {
        // Load-more pages request 18 entries, a multiple of DATA_COUNT, which is six groups of
        // three.
        return 18;
    }

    @Override
    protected int _getViewType(int position) {
        // One view type serves every position, matching the count of 1 from _getViewTypeCount.
        return 0;
    }

    @Override
    protected int _getViewTypeCount() {
        return 1;
    }

}
