/*
 * Renders a list whose rows each come from a different component type, chosen by the model of each
 * row's content. The constructor indexes the mix style's components by model name and keeps a
 * deduplicated list of model names in first-seen order, whose positions serve as view type
 * numbers. _parseData turns a JSON array into a list of DDComponentBean rows. _getViewType and
 * _getItemView then read each row's item model, and the item view is built by the per-component
 * parser that DDMixViewParser creates and caches. Header and no-data layout choices come from
 * flags on the same style object.
 */
package com.alsavo.app.cmp.view.mix.parser;

import com.alsavo.app.cmp.view.mix.style.DDCmpMixStyle;
import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDMixParser extends DDBaseParser {

    private DDCmpMixStyle mStyle;
    /**
     * Model name to component config; if two components share a model name, the later one wins
     * because put overwrites the earlier entry.
     */
    private Map<String, DDViewConfig> map = new HashMap<>();
    /**
     * Distinct model names in first-seen order; the index of a name in this list is the view type
     * reported for rows of that model.
     */
    private List<String> types = new ArrayList<>();
    private DDMixViewParser viewParser;

    public DDMixParser(DDViewConfig viewConfig) {
        super(viewConfig);
        // The cast assumes the config is a DDCmpMixStyle; any other config type throws
        // ClassCastException here.
        mStyle = (DDCmpMixStyle) viewConfig;
        types.clear();
        for (int i = 0; i < mStyle.components.size(); i++) {
            map.put(mStyle.components.get(i).getModelName(), mStyle.components.get(i));
            // The contains check keeps each model once, so components with models A, B, A give
            // types [A, B] and a view type count of 2.
            if (!types.contains(mStyle.components.get(i).getModelName())) {
                types.add(mStyle.components.get(i).getModelName());
            }
        }
        viewParser = new DDMixViewParser(mStyle.components);
    }

    @Override
    protected int _getViewTypeCount() {
        return types.size();
    }

    @Override
    protected int _getViewType(int position) {
        // Assumes cmp_all_data holds the List<DDComponentBean> produced by _parseData.
        DDComponentBean bean = ((List<DDComponentBean>) cmp_all_data).get(position);
        // A model that is not in types makes indexOf return -1.
        return types.indexOf(bean.item.getModel());
    }

    @Override
    public Object _getItemView(DDViewContext context, DDViewGroup parent, int position, Object data) {
        if (viewConfig != null) {
            DDComponentBean bean = (DDComponentBean) data;
            // The config is looked up by the row's model name; getViewParse returns null for a
            // missing config or one without id or view, and then no view is built.
            DDBaseParser parser = viewParser.getViewParse(map.get(bean.item.getModel()));
            if (parser != null) {
                DDViewCmp itemView = (DDViewCmp) parser._getItemView(context, parent, position, data);
                if (itemView != null) {
                    // The row bean is attached at slot 0 after the delegate parser has built the
                    // view.
                    itemView.setData(0, bean);
                }
                return itemView;
            }
        }
        return null;
    }

    @Override
    protected boolean hasHeaderView() {
        try {
            if (mStyle != null) {
                // The header shows only when it is flagged visible and a header widget is
                // configured.
                return mStyle.headerIsVisiable && mStyle.headerWidget != null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.hasHeaderView();
    }

    @Override
    protected boolean hasNoDataLayout() {
        if (viewConfig != null && viewConfig instanceof DDCmpMixStyle) {
            return ((DDCmpMixStyle) viewConfig).nodataLayoutVisible && ((DDCmpMixStyle) viewConfig).nodataLayout != null;
        }
        return super.hasNoDataLayout();
    }

    @Override
    protected DDViewConfig getNoDataLayoutConfig() {
        if (viewConfig != null && viewConfig instanceof DDCmpMixStyle) {
            return ((DDCmpMixStyle) viewConfig).nodataLayout;
        }
        return super.getNoDataLayoutConfig();
    }

    @Override
    protected Object _parseData(JSONArray json, boolean isRefresh) {
        if (json != null && json.length() > 0) {
            try {
                // Only a holder: its cmpItems list collects the row beans and is itself the return
                // value.
                DDComponentBean component = new DDComponentBean(viewConfig);
                for (int i = 0; i < json.length(); i++) {
                    DDComponentBean c = new DDComponentBean(viewConfig);
                    JSONObject jsonObject = json.getJSONObject(i);
                    DDContentBean contentBean = new DDContentBean(jsonObject);
                    c.item = contentBean;
                    component.cmpItems.add(c);
                }
                // component.cmpItems现在是 List<DDComponentBean>
                return component.cmpItems;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Null or empty input, or a JSONException partway through the array, falls back to the
        // base parser's result.
        return super._parseData(json, isRefresh);
    }
}
