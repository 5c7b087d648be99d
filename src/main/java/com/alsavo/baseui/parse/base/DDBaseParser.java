/*
 * Turns a component's JSON payload into DDComponentBean rows for a list screen, and maps each row
 * position to a view type and a view. parseData calls the subclass hook _parseData. It then wraps
 * the page in optional top margin, header and bottom margin rows, merges it into the accumulated
 * cmp_all_data, and may replace an empty first page with a single no-data row. getViewType and
 * getItemView later ask the same hooks (hasHeaderView, hasTopMarginView, hasBottomMarginView) to
 * find those extra rows by position, so the hooks must answer the same way while parsing and while
 * rendering. setViewContext must run before the JSONObject path can apply the view-config check.
 */
package com.alsavo.baseui.parse.base;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alsavo.base.reflect.DDReflect;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * parse 的基类;组件列表界面 数据的解析器
 * 
 * 解析数据 : {@link #_parseData(JSONArray, boolean)} {@link #_parseData(JSONObject, boolean, boolean)}
 * 
 * 列表布局 : {@link #_getViewType(int)} , {@link #_getViewTypeCount()}
 * 
 */
public abstract class DDBaseParser implements Serializable {
    /**
     * Current page after decoration: a single DDComponentBean, a List of them, or null.
     */
    protected Object cmp_part_data;
    /**
     * Rows accumulated across pages; cleared on refresh and read by the adapter through
     * getCmpAllData and organizeDataStructure.
     */
    protected Object cmp_all_data;
    /**
     * Set by each parseData call; while true, every position maps to the no-data type and view.
     */
    private boolean hasNoDataLayout;
    private final String TYPE_NO_DATA_LAYOUT = "no_data_layout";
    protected CmpDataChangeListener listener;

    /**
     * True when the last parsed page was a full List of at least getPageSizeWhileloadMore()
     * entries.
     */
    protected boolean isNumberOnePage = false;
    protected DDViewConfig viewConfig;

    public DDBaseParser(DDViewConfig config) {
        viewConfig = config;
    }

    /**
     * 获取处理之后的当前页的数据
     * 
     * @param isRefresh :
     *            是否是下拉刷新;
     * 
     */
    public final Object parseData(JSONArray jsonArray, boolean isRefresh) {
        // Dropping the accumulated rows makes cacheCmpData start again from this page instead of
        // appending to the old list.
        if (isRefresh) {
            cmp_all_data = null;
        }
        cmp_part_data = _parseData(jsonArray, isRefresh);
        // A stub result clears the page and returns null before anything is decorated or cached,
        // so cmp_all_data keeps its previous value.
        if (cmp_part_data instanceof DDComponentBean && ((DDComponentBean) cmp_part_data).isStub()) {
            // 若是存根数据 就不处理
            return cmp_part_data = null;
        }
        // Runs before decoration, so header and margin rows never count toward the page size: 20
        // parsed items with the default page size of 20 gives true, 19 gives false.
        onePageCondition();
        // Only the first page is decorated. The top margin is inserted at 0 and then the header at
        // 0, so the list becomes [header, top, ...items, bottom], the order getViewType expects.
        if (isRefresh && cmp_part_data != null) {// 特殊处理
            if (isViewNeedMarginData()) {
                if (hasTopMarginView()) addTopMarginData();
            }
            if (hasHeaderView()) addHeaderData();
            if (isViewNeedMarginData()) {
                if (hasBottomMarginView()) addBottomMarginData();
            }
        }
        // With the default hook returning true, a refresh leaves cmp_all_data holding this
        // decorated page; when overridden to false, cmp_all_data stays null after a refresh.
        if (isNeedCachedData()) {
            cacheCmpData();
        }

        // After a refresh, cmp_all_data is null when the page parsed to null or caching is off; if
        // the subclass enables the no-data layout, both results become a one-row list.
        hasNoDataLayout = isRefresh && cmp_all_data == null && hasNoDataLayout();
        if (hasNoDataLayout) {
            List<DDComponentBean> items = new ArrayList<>();
            items.add(new DDComponentBean(TYPE_NO_DATA_LAYOUT));
            cmp_all_data = items;
            return items;
        }
        return cmp_part_data;
    }

    public boolean isNumberOnePage() {
        return isNumberOnePage;
    }

    protected void onePageCondition() {
        // A single DDComponentBean or a null page never counts as a full page.
        isNumberOnePage = cmp_part_data != null && cmp_part_data instanceof List
                && ((List<?>) cmp_part_data).size() >= getPageSizeWhileloadMore();
    }

    /**
     * 获取处理之后的当前页的数据
     * 
     * @param isRefresh :
     *            是否是下拉刷新;
     * 
     */
    public final Object parseData(JSONObject jsonObject, boolean isRefresh, boolean isload_item_data_url) {
        // Only a refresh parses this JSON; a non-refresh call returns the previous cmp_part_data
        // unchanged and clears the no-data flag.
        if (isRefresh) {
            cmp_all_data = null;
            cmp_part_data = _parseData(jsonObject, isRefresh, isload_item_data_url);

            if (cmp_part_data instanceof DDComponentBean) {
                // 若是详情类型的组件,若为配置信息; 则跳过本次组件的绘制 ;
                DDContentBean item = ((DDComponentBean) cmp_part_data).item;
                // The check is skipped when no view context was set. When uiControlView rejects
                // the item, the method returns before the no-data flag is recomputed.
                if (item != null && mViewContext != null && !viewConfig.uiControlView(mViewContext, item)) {
                    cmp_all_data = null;
                    return null;
                }
            }

            /* 通用处理 */
            onePageCondition();
            if (cmp_part_data != null) {
                if (isViewNeedMarginData()) {
                    if (hasTopMarginView()) addTopMarginData(); // 顶部留白
                }
                if (hasHeaderView()) addHeaderData(); // 是否有顶部view
                if (isViewNeedMarginData()) {
                    if (hasBottomMarginView()) addBottomMarginData(); // 底部留白
                }
            }
            // The decorated page replaces the accumulated data; this path does not call
            // cacheCmpData.
            cmp_all_data = cmp_part_data;
        }
        hasNoDataLayout = isRefresh && cmp_all_data == null && hasNoDataLayout();
        if (hasNoDataLayout) {
            List<DDComponentBean> items = new ArrayList<>();
            items.add(new DDComponentBean(TYPE_NO_DATA_LAYOUT));
            cmp_all_data = items;
            return items;
        }
        return cmp_part_data;
    }

    /**
     * Hook; returning true lets an empty refresh show the no-data row.
     */
    protected boolean hasNoDataLayout() {
        return false;
    }

    public void requestAlsavoCmpData(boolean pull2refresh) {}

    /** 是否需要组件里面所有的数据,那么则设为true */
    protected boolean isNeedCachedData() {
        return true;
    }

    /** 将当前页的数据合并到所有数据中; 有底部留白时插在留白之前 */
    protected void cacheCmpData() {
        // Example with a bottom margin: all = [top, a, b, bottom] and part = [c, d]; insertion at
        // index size-1 = 3 gives [top, a, b, c, d, bottom].
        if (cmp_all_data != null) {
            // A single accumulated bean is promoted to a new list, with the new page appended
            // after it.
            if (cmp_all_data instanceof DDComponentBean) {// 扩大至二级列表
                List<DDComponentBean> items = new ArrayList<DDComponentBean>();
                items.add((DDComponentBean) cmp_all_data);
                if (cmp_part_data instanceof DDComponentBean) {
                    items.add((DDComponentBean) cmp_part_data);
                } else if (cmp_part_data instanceof List<?>) {
                    items.addAll((Collection<? extends DDComponentBean>) cmp_part_data);
                }
                cmp_all_data = items;
            } else if (cmp_all_data instanceof List<?>) {
                List<DDComponentBean> timeLines = (List<DDComponentBean>) cmp_all_data;
                // When the hook is true, the last element is taken to be the bottom margin row and
                // new rows go in front of it; an empty list falls through to a plain append.
                if (!timeLines.isEmpty() && hasBottomMarginView()) {
                    if (cmp_part_data instanceof DDComponentBean) {
                        timeLines.add(timeLines.size() - 1, (DDComponentBean) cmp_part_data);
                    } else if (cmp_part_data instanceof List<?>) {
                        timeLines.addAll(timeLines.size() - 1, (Collection<? extends DDComponentBean>) cmp_part_data);
                    }
                } else {
                    if (cmp_part_data instanceof DDComponentBean) {
                        timeLines.add((DDComponentBean) cmp_part_data);
                    } else if (cmp_part_data instanceof List<?>) {
                        timeLines.addAll((Collection<? extends DDComponentBean>) cmp_part_data);
                    }
                }
            }
        } else {
            // First page: the accumulated data becomes the same object as the page, so later
            // merges add into the list that was returned for that page.
            cmp_all_data = cmp_part_data;
        }
    }

    /** 内容出来开始添加任意一条;带着margin的; 比如添加头部留白或尾部留白等 */
    public void addTopMarginData() {
        // A single bean is wrapped in a new two-element list; a List is changed in place; null or
        // any other type is left as is.
        if (cmp_part_data instanceof DDComponentBean) {
            List<DDComponentBean> childBeans = new ArrayList<>();
            childBeans.add(new DDComponentBean("top"));
            childBeans.add((DDComponentBean) cmp_part_data);
            cmp_part_data = childBeans;
        } else if (cmp_part_data instanceof List<?>) {
            ((List<DDComponentBean>) cmp_part_data).add(0, new DDComponentBean("top"));
        }
    }

    /**
     * Same insertion applied to the argument; the possibly new object is returned, and callers
     * must use that result because a single bean gets wrapped.
     */
    public Object addTopMarginData(Object mcmp_all_data) {
        if (mcmp_all_data instanceof DDComponentBean) {
            List<DDComponentBean> childBeans = new ArrayList<>();
            childBeans.add(new DDComponentBean("top"));
            childBeans.add((DDComponentBean) mcmp_all_data);
            mcmp_all_data = childBeans;
        } else if (mcmp_all_data instanceof List<?>) {
            ((List<DDComponentBean>) mcmp_all_data).add(0, new DDComponentBean("top"));
        }
        return mcmp_all_data;
    }

    /** 内容出来结束添加任意一条;带着margin的; 比如添加头部留白或尾部留白等 */
    public void addBottomMarginData() {
        // Appends the bottom row; a single bean becomes [bean, bottom], null is left unchanged.
        if (cmp_part_data instanceof DDComponentBean) {
            List<DDComponentBean> childBeans = new ArrayList<>();
            childBeans.add((DDComponentBean) cmp_part_data);
            childBeans.add(new DDComponentBean("bottom"));
            cmp_part_data = childBeans;
        } else if (cmp_part_data instanceof List<?>) {
            ((List<DDComponentBean>) cmp_part_data).add(new DDComponentBean("bottom"));
        }
    }

    /**
     * Returns the possibly rewrapped object; a List argument is changed in place.
     */
    public Object addBottomMarginData(Object mcmp_all_data) {
        if (mcmp_all_data instanceof DDComponentBean) {
            List<DDComponentBean> childBeans = new ArrayList<>();
            childBeans.add((DDComponentBean) mcmp_all_data);
            childBeans.add(new DDComponentBean("bottom"));
            mcmp_all_data = childBeans;
        } else if (mcmp_all_data instanceof List<?>) {
            ((List<DDComponentBean>) mcmp_all_data).add(new DDComponentBean("bottom"));
        }
        return mcmp_all_data;
    }

    /** 是否需要顶部,设置为true后,会在 cmp_part_data第一项,插入 cmp_part_data_margin{top} */
    protected boolean hasTopMarginView() {
        return false;
    }

    /** 是否需要底部,设置为true后,会在 cmp_part_data最后一项,插入 cmp_part_data_margin{bottom} */
    protected boolean hasBottomMarginView() {
        return false;
    }

    /**
     * Hook; when true, position 0 is the header and the data rows shift down by one.
     */
    protected boolean hasHeaderView() {
        return false;
    }

    /** 内容出来头部 */
    public void addHeaderData() {
        // The header goes in at index 0, so it ends up before a top margin row added earlier.
        if (cmp_part_data instanceof DDComponentBean) {
            List<DDComponentBean> childBeans = new ArrayList<>();
            childBeans.add(new DDComponentBean("header"));
            childBeans.add((DDComponentBean) cmp_part_data);
            cmp_part_data = childBeans;
        } else if (cmp_part_data instanceof List<?>) {
            ((List<DDComponentBean>) cmp_part_data).add(0, new DDComponentBean("header"));
        }
    }

    public Object addHeaderData(Object mcmp_all_data) {
        if (mcmp_all_data instanceof DDComponentBean) {
            List<DDComponentBean> childBeans = new ArrayList<>();
            childBeans.add(new DDComponentBean("header"));
            childBeans.add((DDComponentBean) mcmp_all_data);
            mcmp_all_data = childBeans;
        } else if (mcmp_all_data instanceof List<?>) {
            ((List<DDComponentBean>) mcmp_all_data).add(0, new DDComponentBean("header"));
        }
        return mcmp_all_data;
    }

    /** 是否需要在数据上添加一个margin_view, 在头尾添加; 需要实现 {@link #hasTopMarginView} 方法 与 {@link #hasBottomMarginView} 方法 */
    protected boolean isViewNeedMarginData() {
        return false;
    }

    /**
     * 设置数据变化监听
     */
    public void setCmpDataChangeListener(CmpDataChangeListener cmpDataChangeListener) {
        listener = cmpDataChangeListener;
    }

    /**
     * @return 解析后数据的bean对象
     */
    protected Object _parseData(JSONArray jsonArray, boolean isRefresh) {
        return null;
    }

    /**
     * @return 解析后数据的bean对象
     */
    protected Object _parseData(JSONObject jsonObject, boolean isRefresh, boolean isload_item_data_url) {
        return null;
    }

    /**
     * 将按照配置得来的所有数据进行重新组织
     * 
     * @return 组织信息后的组件信息
     */
    public Object organizeDataStructure() {
        return cmp_all_data;
    }

    /** 不要重写这个方法 */
    public final int getViewTypeCount() {
        // Subclass types use 0 to _getViewTypeCount()-1, and the four values above them are
        // reserved. With the default count of 1, this returns 5 and the subclass type is 0.
        return _getViewTypeCount() + 2 // 顶部 顶部留白
        + 2; // 底部 底部留白
    }

    public Object getChangePayload(Object oldItemObj, Object newInfoObj) {
        return null;
    }

    /**
     * 注意;getViewTypeCount()的取值应与 此处getItemViewType()中的取值保持一致,否则强转的时候会报错;
     * 
     * 比如;getViewTypeCount()的取值为 0 1 2 3; <br>
     * <b>注意: 此处getItemViewType()中的取值应该为 0 1</b>;<br>
     * 
     * 由此处取值的区间判断是 什么type的ViewHolder;<br>
     * _getItemView()中会进行强制转换成相应类型的ViewHolder;<br>
     */
    public int getViewType(int position, int cmp_all_data_size) {
        // The no-data row always takes the highest type, count-1 (4 with the defaults).
        if (hasNoDataLayout) {
            return getViewTypeCount() - 1;
        }
        // With a header and default counts: header 3, top margin 2, bottom margin 1. Without a
        // header: top margin 3, bottom margin 2. The values shift, so the adapter must map types
        // from this same method.
        if (hasHeaderView()) {
            if (position == 0) {
                return getViewTypeCount() - 2; // 头部
            } else if (position == 1 && hasTopMarginView()) {
                return getViewTypeCount() - 3; // 顶部留白
            } else if (position == cmp_all_data_size - 1 && hasBottomMarginView()) {
                return getViewTypeCount() - 4; // 底部留白
            } else return _getViewType(position);
        } else {
            if (position == 0 && hasTopMarginView()) {
                return getViewTypeCount() - 2; // 顶部留白
            } else if (position == cmp_all_data_size - 1 && hasBottomMarginView()) {
                return getViewTypeCount() - 3; // 底部留白
            } else return _getViewType(position);
        }
    }

    protected int _getViewTypeCount() {
        return 1;
    }

    protected int _getViewType(int position) {
        return 0;
    }

    public Object getItemView(DDViewContext context, DDViewGroup parent, int position, int cmp_all_data_size, Object object) {
        // While the no-data flag is set, each call builds a new no-data view and ignores the
        // position.
        DDView layout = getNoDataLayout(context, parent);
        if (layout != null) return layout;
        if (hasHeaderView()) {
            if (position == 0) {
                return getItemheaderView(context, parent, position, object);
            } else if (hasTopMarginView() && position == 1) { // 顶部留白
                return getItemMarginView(context, parent, viewConfig);
            } else if (position == cmp_all_data_size - 1 && hasBottomMarginView()) {
                return getItemMarginView(context, parent, viewConfig);
            } else return _getItemView(context, parent, hasTopMarginView() ? position - 2 : position - 1, object); // 去掉头部与顶部留白所占的位置
        } else {
            if (hasTopMarginView() && position == 0) { // 顶部留白
                return getItemMarginView(context, parent, viewConfig);
            } else if (position == cmp_all_data_size - 1 && hasBottomMarginView()) {
                return getItemMarginView(context, parent, viewConfig);
            } else return _getItemView(context, parent, hasTopMarginView() ? position - 1 : position, object);
        }
    }

    private DDViewContext mViewContext;

    /**
     * The view is created by reflection from a class name, passing the config from
     * getNoDataLayoutConfig, which is null unless overridden.
     */
    private DDView getNoDataLayout(DDViewContext context, DDViewGroup parent) {
        if (hasNoDataLayout) {
            DDViewConfig config = getNoDataLayoutConfig();
            return (DDView) DDReflect.on("com.alsavo.component.layout.component.nodata.DDNoDataItem")
                    .create(context, parent, config)
                    .get();
        } else {
            return null;
        }
    }

    protected DDView _getNoDataLayout(DDViewContext context, DDViewGroup parent) {
        return null;
    }

    protected DDViewConfig getNoDataLayoutConfig() {
        return null;
    }

    /**
     * Receives the data index with the header and top-margin positions already subtracted; the
     * object is passed through unchanged.
     */
    public abstract Object _getItemView(DDViewContext context, DDViewGroup parent, int position, Object object);

    public Object getItemheaderView(DDViewContext context, DDViewGroup parent, int position, Object obj) {
        // Casts the view config to DDComponentStyleBase to read headerWidget; any other config
        // type throws ClassCastException.
        return DDReflect.on("com.alsavo.component.layout.component.header.DDNewItemHeader")
                .create(context, parent, ((DDComponentStyleBase) viewConfig).headerWidget)
                .get();
    }

    /**
     * Both the top and the bottom margin rows are built here from the parser's own view config.
     */
    public Object getItemMarginView(DDViewContext context, DDViewGroup parent, DDViewConfig config) {
        return DDReflect.on("com.alsavo.baseui.component.v2.ItemViewMargin")
                .create(context, parent, config)
                .get();
    }

    /**
     * Threshold for isNumberOnePage; subclasses with another page size override it.
     */
    public int getPageSizeWhileloadMore() {
        return 20;
    }

    /** 刷新数据用; 判断两项是否为同一条数据 */
    public boolean areItemsTheSame(Object objectType1, Object objectType2) {
        // Null or different classes are never the same item. For two DDComponentBeans, two null
        // items match, and otherwise the item ids are compared null-safely by TextUtils.equals.
        // One null item and one non-null item, or any other type, gives false.
        if (objectType1 == null || objectType2 == null) {
            return false;
        }
        if (!objectType1.getClass().equals(objectType2.getClass())) {
            return false;
        }
        if (objectType1 instanceof DDComponentBean && objectType2 instanceof DDComponentBean) {
            if (((DDComponentBean) objectType1).item == null && ((DDComponentBean) objectType2).item == null) {
                return true;
            }
            if (((DDComponentBean) objectType1).item != null && ((DDComponentBean) objectType2).item != null) {
                return TextUtils.equals(((DDComponentBean) objectType1).item.id, ((DDComponentBean) objectType2).item.id);
            }
        }
        return false;
    }

    public boolean areContentsTheSame(Object objectBeanType1, Object objectBeanType2) {
        if (objectBeanType1 == null || objectBeanType2 == null) {
            return false;
        }
        if (!objectBeanType1.getClass().equals(objectBeanType2.getClass())) {
            return false;
        }
        if (objectBeanType1 instanceof DDComponentBean && objectBeanType2 instanceof DDComponentBean) {
            // Content equality rests entirely on DDComponentBean.equals; other types always
            // compare as different.
            return ((DDComponentBean) objectBeanType1).equals((DDComponentBean) objectBeanType2);
        }
        return false;
    }

    public Object getCmpAllData() {
        return cmp_all_data;
    }

    /** 拿到组件所有真实的数据list; */
    public Object getCmpRealAllData() {
        // A single bean is returned as is. A List is filtered to the entries whose datatype is
        // null or empty, and an empty list gives null instead of an empty result.
        if (cmp_all_data != null)
            if (cmp_all_data instanceof DDComponentBean) {
                return (DDComponentBean) cmp_all_data;
            } else if (cmp_all_data instanceof List<?>) {
                List<DDComponentBean> cmp_real_all_datas = null;
                if (cmp_all_data != null && !((List<DDComponentBean>) cmp_all_data).isEmpty()) {
                    cmp_real_all_datas = new ArrayList<DDComponentBean>();
                    for (int i = 0; i < ((List<DDComponentBean>) cmp_all_data).size(); i++) {
                        if (TextUtils.isEmpty(((List<DDComponentBean>) cmp_all_data).get(i).datatype)) {
                            cmp_real_all_datas.add(((List<DDComponentBean>) cmp_all_data).get(i));
                        }
                    }
                }
                return cmp_real_all_datas;
            }
        return null;
    }

    @Nullable
    protected static Object getDecoratedData(DDBaseParser parser, Object object) {
        // Static so it can decorate any object for a given parser without touching that parser's
        // cached fields; null input returns null.
        Object mcmp_all_data = null;
        if (object != null) {
            if (object instanceof DDComponentBean) {
                // A single bean is decorated in the same order as parseData. Top margin and header
                // both insert at 0, which yields [header, top, bean, bottom] when all hooks are
                // on.
                mcmp_all_data = object;
                if (parser.isViewNeedMarginData()) {
                    if (parser.hasTopMarginView()) {
                        mcmp_all_data = parser.addTopMarginData(mcmp_all_data);
                    }
                }
                if (parser.hasHeaderView()) {
                    mcmp_all_data = parser.addHeaderData(mcmp_all_data);
                }
                if (parser.isViewNeedMarginData()) {
                    if (parser.hasBottomMarginView()) {
                        mcmp_all_data = parser.addBottomMarginData(mcmp_all_data);
                    }
                }
            } else if (object instanceof List<?>) {
                // A List is first folded into one new DDComponentBean whose cmpItems hold every
                // child, so the rows become [header, top, wrapper, bottom] instead of one row per
                // child.
                List<DDComponentBean> childBeans = (List<DDComponentBean>) object;
                // An empty list returns null without decoration.
                if (childBeans == null || childBeans.isEmpty()) {
                    return null;
                }
                DDComponentBean cmpBean = new DDComponentBean();
                mcmp_all_data = cmpBean;
                for (int i = 0; i < childBeans.size(); i++) {
                    cmpBean.cmpItems.add(childBeans.get(i));
                }
                if (parser.isViewNeedMarginData()) {
                    if (parser.hasTopMarginView()) {
                        mcmp_all_data = parser.addTopMarginData(mcmp_all_data);
                    }
                }
                if (parser.hasHeaderView()) {
                    mcmp_all_data = parser.addHeaderData(mcmp_all_data);
                }
                if (parser.isViewNeedMarginData()) {
                    if (parser.hasBottomMarginView()) {
                        mcmp_all_data = parser.addBottomMarginData(mcmp_all_data);
                    }
                }
            }
        }
        return mcmp_all_data;
    }

    /**
     * Required by the JSONObject parseData path: without a context, the uiControlView check is
     * skipped.
     */
    public void setViewContext(DDViewContext ctx) {
        mViewContext = ctx;
    }
}
