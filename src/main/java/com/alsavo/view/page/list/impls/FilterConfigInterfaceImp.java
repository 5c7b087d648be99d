/*
 * Finds the filter menu on a list page and builds the request that loads the menu's data.
 * getFilterMenuViewConfig picks the filter-menu entry from the page's view configs.
 * getFilterComponentConfig looks up that entry's component config. getRequestParams then either
 * returns a GET parameter object or appends an entry to a shared JSON array for batched loading.
 * Both lookups cache their first non-null result in fields, so later calls return that value even
 * if given other arguments. getFilterIndexInFrame finds the filter view among a container's
 * children by its tag.
 */
package com.alsavo.view.page.list.impls;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.commons.bean.DDDataSource;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v2.bean.DDOutAPI;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.page.list.interfaces.FilterConfigInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterConfigInterfaceImp implements FilterConfigInterface {
    private final DDViewContext mViewContext;
    /**
     * Set by the first lookup that finds a filter menu and never reset afterwards.
     */
    private DDViewConfig mfilterViewConfig;
    private DDComponentConfig mfilterComponentConfig;

    public FilterConfigInterfaceImp(DDViewContext mViewContext) {
        this.mViewContext = mViewContext;
    }

    @Override
    public int getFilterIndexInFrame(ViewGroup content) {
        // Stays -1 when no child carries the "stickyfilter" tag, so callers must check for it.
        int filter_index = -1;
        // 找出filter的位置
        for (int i = 0; i < content.getChildCount(); i++) {
            // Because of the break, only the first child with this tag counts.
            if (TextUtils.equals((CharSequence) content.getChildAt(i).getTag(), "stickyfilter")) {
                filter_index = i;
                break;
            }
        }
        return filter_index;
    }

    @Override
    public DDParamter getRequestParams(DDComponentConfig filterConfigComponent, DDViewConfig attr,
                                       JSONArray dataSourcesIds) throws JSONException {
        // Out-API components load from their own data source; every other component goes to the
        // else branch.
        if (mViewContext.isOutAPIConfig(filterConfigComponent)) {
            DDDataSource mDataSource = filterConfigComponent.out_data_source;
            if (mDataSource == null) {
                return null;
            }
            // The API is found by the data source's id and then passed through the view context. A
            // null result ends the method with no request and no change to dataSourcesIds.
            DDOutAPI ddOutAPI = DDConfig.getDDOutAPIByID(mDataSource.out_api_id);
            ddOutAPI = mViewContext.parseOutApi(ddOutAPI);
            if (ddOutAPI == null) {
                return null;
            }
            // For POST this returns null and instead appends {"conditions": ..., "id": component
            // id} to dataSourcesIds; "conditions" is left out when null.
            if (TextUtils.equals(ddOutAPI.method, "post")) {
                JSONArray conditions = mViewContext.getDataSourceConditions(mDataSource);
                JSONObject jsonObject = new JSONObject();
                if (conditions != null) {
                    jsonObject.put("conditions", conditions);
                }
                jsonObject.put("id", filterConfigComponent.id);
                dataSourcesIds.put(jsonObject);
                return null;
            } else if (TextUtils.equals(ddOutAPI.method, "get")) {
                List<DDDataSource> dataSources = new ArrayList<>();
                dataSources.add(mDataSource);
                DDParamter parameter = mViewContext.getParameter(dataSources, attr);
                return parameter;
            }
        } else {
            // Non-out-API components ask for conditions with a null data source and always append
            // their id entry.
            JSONArray conditions = mViewContext.getDataSourceConditions(null);
            JSONObject jsonObject = new JSONObject();
            if (conditions != null) {
                jsonObject.put("conditions", conditions);
            }
            jsonObject.put("id", filterConfigComponent.id);
            dataSourcesIds.put(jsonObject);
        }
        return null;
    }

    @Override
    public DDViewConfig getFilterMenuViewConfig(DDViewConfigList listAttribute) {
        if (listAttribute == null || listAttribute.isEmpty()) {
            return null;
        }
        // The loop has no break, so if several configs are filter menus the last one wins.
        if (mfilterViewConfig == null) {
            for (int i = 0; i < listAttribute.size(); i++) {
                DDViewConfig attribute = listAttribute.get(i);
                if (DDViewContext.isFilterMenu(attribute))
                    mfilterViewConfig = attribute;
            }
        }
        return mfilterViewConfig;
    }

    @Override
    public DDComponentConfig getFilterComponentConfig(DDViewConfig filterAttr) {
        if (filterAttr == null)
            return null;
        // After a lookup returns non-null, later calls return that cached config for any non-null
        // filterAttr.
        if (mfilterComponentConfig == null)
            mfilterComponentConfig = this.mViewContext.getComponentConfig(filterAttr);
        return mfilterComponentConfig;
    }

}
