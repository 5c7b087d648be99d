/*
 * Turns a JSON array into a list of component entries, one per element, and serves a single view
 * type whose view is built from the parser's view config. hasHeaderView reads the header switch
 * and widget from the enhance-slide style rather than using the base default.
 */
package com.alsavo.app.view.cmp.enslide.parse;

import com.alsavo.app.view.cmp.enslide.style.DDCmpEnhanceSlideStyle;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.controller.DDViewController;
import com.alsavo.view.DDViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class DDParseDataEnhanceSlide extends DDBaseParser {

    public DDParseDataEnhanceSlide(DDViewConfig viewConfig) {
        super(viewConfig);
    }

    // 返回数据list的每一项是选项的内容
    @Override
    protected Object _parseData(JSONArray jsonData, boolean isLoadMore) {
        // Stays null, and null is returned, for a null or empty array or when any element fails to
        // parse.
        List<DDComponentBean> cmpItems = null;
        if (null != jsonData && jsonData.length() > 0) {
            try {
                // A throwaway bean whose cmpItems list collects the entries; the list is handed
                // out only after the loop, so a failure partway through discards the entries
                // already built.
                DDComponentBean cItem = new DDComponentBean();
                for (int index = 0; index < jsonData.length(); index++) {
                    DDComponentBean cmpItem = new DDComponentBean();
                    JSONObject jsonObject = jsonData.getJSONObject(index);
                    DDContentBean contentBean = new DDContentBean(jsonObject);
                    // position records the array index, e.g. the third object gets 2.
                    cmpItem.position = index;
                    cmpItem.item = contentBean;
                    cItem.cmpItems.add(cmpItem);
                }
                cmpItems = cItem.cmpItems;
            } catch (Exception e) {
                DDLog.e("---------------导播切换 _parseData Error:" + e);
                e.printStackTrace();
            }
        }
        return cmpItems;
    }

    @Override
    public Object _getItemView(DDViewContext viewContext, DDViewGroup parent, int position, Object data) {
        // Position and data are not used; every item gets a view built from the same config.
        if (viewConfig != null) {
            return DDViewController.getView(viewContext, parent, viewConfig);
        }
        return null;
    }

    @Override
    protected boolean hasHeaderView() {
        // style已经有字段控制了，所以这里重写
        try {
            if (viewConfig != null) {
                // Both the visibility flag and a non-null headerWidget are required; a config that
                // is not a DDCmpEnhanceSlideStyle throws on the cast, is caught, and falls through
                // to the base result.
                return ((DDCmpEnhanceSlideStyle) viewConfig).headerIsVisiable && ((DDCmpEnhanceSlideStyle) viewConfig).headerWidget != null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.hasHeaderView();
    }

    @Override
    protected int _getViewType(int position) {
        // Together with the count of one below, every position shares a single view type.
        return 0;
    }

    @Override
    protected int _getViewTypeCount() {
        return 1;
    }
}
