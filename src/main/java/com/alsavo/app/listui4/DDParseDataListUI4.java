/*
 * Parses a list component whose rows are drawn as single, top, middle or bottom cards. _parseData
 * turns a JSON array into a flat list of DDComponentBean wrappers, each holding its index, the
 * total count and its content. organizeDataStructure then chunks the items into rows of
 * eachLineCount and adds optional top margin, header and bottom margin entries through base-class
 * helpers. The item count stored in childCount during chunking drives _getViewType, which picks
 * one of four item components for each row position, so view types depend on convertData having
 * run first.
 */
package com.alsavo.app.listui4;

import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDComponentItemGroupStyle;
import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可以做多行显示的LIST样式的解析器类
 *
 */
public class DDParseDataListUI4 extends DDBaseParser {
    /**
     * The view config cast to the group style; it supplies eachLineCount and is passed to every
     * item component.
     */
    private DDComponentItemGroupStyle itemConfig;
    /**
     * These four values match the count returned by _getViewTypeCount and select the component
     * class in getItemByIndex.
     */
    private final int TYPE_NORMAL = 0;//只有一行的样式
    private final int TYPE_TOP = 1;//顶部
    private final int TYPE_MIDDLE = 2;//中间
    private final int TYPE_BOTTOM = 3;//底部

    public DDParseDataListUI4(DDViewConfig config) {
        super(config);
        // Class.cast throws ClassCastException for a non-null config of another type, so a wrong
        // config fails at construction.
        itemConfig = DDComponentItemGroupStyle.class.cast(config);
    }

    @Override
    public Object _getItemView(DDViewContext context, DDViewGroup parent, int position, Object itemData) {
        // itemData is not used here; the component class depends only on the row position.
        return getItemByIndex(context, parent, position);
    }

    private Object getItemByIndex(DDViewContext context, DDViewGroup parent, int position) {
        Object viewCmp = null;
        // Without a view config no component is built and null is returned.
        if (viewConfig != null) {
            switch (_getViewType(position)) {
                case TYPE_NORMAL:
                    viewCmp = new DDCmpItem4_Normal(context, parent, itemConfig);
                    break;
                case TYPE_TOP:
                    viewCmp = new DDCmpItem4_Top(context, parent, itemConfig);
                    break;
                case TYPE_MIDDLE:
                    viewCmp = new DDCmpItem4_Middle(context, parent, itemConfig);
                    break;
                case TYPE_BOTTOM:
                    viewCmp = new DDCmpItem4_Bottom(context, parent, itemConfig);
                    break;
                default:
                    viewCmp = new DDCmpItem4_Normal(context, parent, itemConfig);
                    break;
            }
        }
        return viewCmp;
    }

    @Override
    public Object _parseData(JSONArray array, boolean isParseData) {
        // Null or empty input yields null rather than an empty list.
        if (array == null || array.length() <= 0) {
            return null;
        }
        // One malformed element aborts the whole parse and returns null, discarding items already
        // built.
        try {
            DDComponentBean data = new DDComponentBean();
            for (int i = 0; i < array.length(); i++) {
                DDComponentBean item = new DDComponentBean();
                DDContentBean bean = new DDContentBean(array.getJSONObject(i));
                // For three objects the positions are 0, 1 and 2, and count is 3 for each.
                item.position = i;
                item.count = array.length();
                item.item = bean;
                data.cmpItems.add(item);
            }
            // Only the list is returned; the bean data is just a container for collecting it.
            return data.cmpItems;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected Object _parseData(JSONObject json, boolean memCache, boolean diskCache) {
        return super._parseData(json, memCache, diskCache);
    }

    // 按每行个数把数据分组
    private Object convertData(List<DDComponentBean> datas) {
        // Null or empty input gives null and leaves childCount unchanged.
        if (datas == null || datas.size() <= 0) return null;
        try {
            // Stored for _getViewType, which derives the number of rows from it.
            childCount = datas.size();
            DDComponentBean group = new DDComponentBean();
            int eachLineCount = itemConfig.eachLineCount;
            int size = childCount;
            DDComponentBean childGroup = new DDComponentBean();
            for (int i = 0; i < size; i++) {
                childGroup.cmpItems.add(datas.get(i));
                // A row closes when it reaches eachLineCount items or at the last item; for
                // example, 5 items with 2 per row give rows [0,1], [2,3] and [4].
                if (childGroup.cmpItems.size() == eachLineCount || i == size - 1) {
                    group.cmpItems.add(childGroup);
                    // No new row is started after the final item, so no empty trailing row is
                    // added.
                    if (i < size - 1) {
                        childGroup = new DDComponentBean();
                    }
                }
            }
            return group.cmpItems;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public Object organizeDataStructure() {
        Object realAllData = getCmpRealAllData();
        Object parseData = null;

        if (realAllData != null) {
            if (realAllData instanceof DDComponentBean) {
                // A single bean is wrapped in a one-element list so both data shapes go through
                // convertData; one bean sets childCount to 1 and makes one row.
                DDComponentBean bean = (DDComponentBean) realAllData;
                List<DDComponentBean> listData = new ArrayList<>();
                listData.add(bean);
                parseData = convertData(listData);

                // Extras are requested in the order top margin, header, bottom margin, and margins
                // only when the view needs margin data.
                if (isViewNeedMarginData() && hasTopMarginView()) {
                    addTopMarginData(parseData);
                }

                if (hasHeaderView()) {
                    addHeaderData(parseData);
                }

                if (isViewNeedMarginData() && hasBottomMarginView()) {
                    addBottomMarginData(parseData);
                }
            } else {
                if (realAllData instanceof List) {
                    // An unchecked cast; the elements are taken to be DDComponentBean.
                    List<DDComponentBean> listData = (List<DDComponentBean>) realAllData;
                    parseData = convertData(listData);

                    if (isViewNeedMarginData() && hasTopMarginView()) {
                        addTopMarginData(parseData);
                    }

                    if (hasHeaderView()) {
                        addHeaderData(parseData);
                    }

                    if (isViewNeedMarginData() && hasBottomMarginView()) {
                        addBottomMarginData(parseData);
                    }
                } else {
                    parseData = super.organizeDataStructure();
                }
            }
        } else {
            // With no data, or data of another shape, the base parser builds the structure.
            parseData = super.organizeDataStructure();
        }

        return parseData;
    }

    @Override
    protected int _getViewType(int position) {
        if (viewConfig != null) {
            // itemConfig is derived again from viewConfig when it is null.
            if (itemConfig == null) {
                itemConfig = DDComponentItemGroupStyle.class.cast(viewConfig);
            }
            int eachLineCount = itemConfig.eachLineCount;
            // A non-positive eachLineCount falls back to 2 here, which avoids division by zero.
            if (eachLineCount <= 0) {
                eachLineCount = 2;
            }
            // Rows are childCount divided by eachLineCount, rounded up; 5 items with 2 per row
            // give 3 rows, so positions 0, 1 and 2 map to TOP, MIDDLE and BOTTOM.
            int column = childCount / eachLineCount;
            if ((childCount % eachLineCount) > 0) {
                column += 1;
            }

            // A single row, for example 2 items with 2 per row, uses the normal style instead of
            // the top style.
            if (position == 0 && column == 1) {
                return TYPE_NORMAL;
            }

            if (position == 0) {
                return TYPE_TOP;
            } else if (position == column - 1) {
                return TYPE_BOTTOM;
            } else {
                return TYPE_MIDDLE;
            }
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    protected boolean hasHeaderView() {
        if (viewConfig != null) {
            // The header counts only when it is flagged visible and a header widget is set.
            return ((DDComponentItemStyle) viewConfig).headerIsVisiable && ((DDComponentItemStyle) viewConfig).headerWidget != null;
        } else {
            return super.hasHeaderView();
        }
    }

    @Override
    protected int _getViewTypeCount() {
        return 4;
    }

    /**
     * Stays -1 until convertData records the item count.
     */
    private int childCount = -1;
}
