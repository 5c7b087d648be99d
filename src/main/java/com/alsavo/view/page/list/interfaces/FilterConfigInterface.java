package com.alsavo.view.page.list.interfaces;

import android.view.ViewGroup;

import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Finds a list page's filter menu config, its data component and the request for its data.
 */
public interface FilterConfigInterface {

	int getFilterIndexInFrame(ViewGroup content);

	DDParamter getRequestParams(DDComponentConfig filterConfigComponent, DDViewConfig attr, JSONArray dataSourcesIds) throws JSONException;

	DDViewConfig getFilterMenuViewConfig(DDViewConfigList listAttribute);

	DDComponentConfig getFilterComponentConfig(DDViewConfig filterAttr);
}
