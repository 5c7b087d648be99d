/*
 * Loads a list page's filter menu first and then starts loading the page data. fetchFilterData
 * gets the filter configs and request through FilterConfigInterfaceImp and passes them to
 * DDComponentLoader. The callback either binds the parsed filter beans to the view or removes the
 * filter, and on success and error it then calls fetchPageData. Cached responses take the same
 * path as fresh ones. isHasFilterView and getFilterIndexInFrame use the same config helper and its
 * cached lookups.
 */
package com.alsavo.view.page.list.present;

import android.view.ViewGroup;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.baseui.container.DDComponentLoader;
import com.alsavo.commons.bean.DDFilterBean;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.view.page.list.impls.FilterConfigInterfaceImp;
import com.alsavo.view.page.list.interfaces.DDFilterViewInterface;
import com.alsavo.view.page.list.interfaces.FilterConfigInterface;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterViewPresent extends BasePresent<DDFilterViewInterface> {

	FilterConfigInterface filterConfigInterface;

	public FilterViewPresent(DDFilterViewInterface view) {
		super(view);
		this.filterConfigInterface = new FilterConfigInterfaceImp(view.getDDViewContext());
	}

	public void fetchFilterData() {
		view.showLoading();
		try {
			final DDViewConfig filterMenuViewConfig = filterConfigInterface
					.getFilterMenuViewConfig(view.getPageComponents());
			final DDComponentConfig filterConfigComponent = filterConfigInterface
					.getFilterComponentConfig(filterMenuViewConfig);
			// Out-API components pass their own data source to the loader; other components pass
			// null.
			boolean isOutAPI = DDViewContext.isOutAPIConfig(filterConfigComponent);
			JSONArray requestsIDs = new JSONArray();
			// For GET, parameter is set and requestsIDs stays empty. For POST and non-out-API
			// components, parameter is null and requestsIDs holds the component entry.
			DDParamter parameter = filterConfigInterface.getRequestParams(filterConfigComponent, filterMenuViewConfig, requestsIDs);
			ObjectRCB callBack = new ObjectRCB<JSONObject>() {
				@Override
				public void onSuccess(JSONObject object) {
                    view.updateFilterMenuCacheKey(getCacheKey());
					view.getPageCmpsParser().parseDataByConfig(null, true, false, filterMenuViewConfig);
					// The response is keyed by the component id. A missing key removes the filter.
					// An empty array or an empty parsed list neither binds nor removes it.
					if (object != null && object.has(filterConfigComponent.id)) {
						try {
							JSONArray dataJsonArray = object.getJSONArray(filterConfigComponent.id);
							if (dataJsonArray.length() > 0) {
								List<DDFilterBean> list = DDJsonUtils.parseList(dataJsonArray.toString(),
										DDFilterBean.class);
								if (list.size() > 0) {
									view.bindFilterMenuViewConfigToPage(filterMenuViewConfig);
									view.provideData(list);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						view.removeFilterIfExist();
					}
					// Runs on every success path, even after removal, so page data loads only
					// after the filter is handled.
					view.checkFilterViewAndUpdateConfigList(filterMenuViewConfig);
					view.fetchPageData();
				}

				@Override
				public void onError(NetCode code) {
					// On error the page data still loads and the filter is removed.
					view.fetchPageData();
					view.removeFilterIfExist();
				}

				@Override
				public void onCache(JSONObject cache) {
					// A cached response updates the cache key and binds data exactly as a network
					// response does.
					onSuccess(cache);
				}
			};
			// If any step of the setup throws, the empty catch ends the method and fetchPageData
			// is never called.
			DDComponentLoader.loadComponentData(filterConfigComponent.id, parameter, requestsIDs, callBack,
					(isOutAPI ? filterConfigComponent.out_data_source : null));
		} catch (Exception e) {
		}
	}

	public boolean isHasFilterView() {
		DDViewConfig filterMenuViewConfig = filterConfigInterface.getFilterMenuViewConfig(view.getPageComponents());
		DDComponentConfig filterConfigComponent = filterConfigInterface
				.getFilterComponentConfig(filterMenuViewConfig);
		// A filter view exists only when both the menu config and its component config resolve.
		if (filterMenuViewConfig != null && filterConfigComponent != null) {
			return true;
		}
		return false;
	}

	public int getFilterIndexInFrame(ViewGroup content) {
		return filterConfigInterface.getFilterIndexInFrame(content);
	}
}
