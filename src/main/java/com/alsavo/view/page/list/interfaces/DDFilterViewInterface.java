package com.alsavo.view.page.list.interfaces;

import com.alsavo.baseui.parse.base.DDPageCmpsParser;
import com.alsavo.commons.bean.DDFilterBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.context.DDViewContext;

import java.util.List;

/**
 * The list that FilterViewPresent fills: it gives its components and parser, shows the filter menu
 * with its data (or drops it) and then loads its own data.
 */
public interface DDFilterViewInterface {

	DDViewContext getDDViewContext();

	DDViewConfigList getPageComponents();

	DDPageCmpsParser getPageCmpsParser();

	void showLoading();

	void updateFilterMenuCacheKey(String cacheKey);

	void bindFilterMenuViewConfigToPage(DDViewConfig viewConfig);

	void provideData(List<DDFilterBean> filters);

	void removeFilterIfExist();

	void checkFilterViewAndUpdateConfigList(DDViewConfig viewConfig);

	void fetchPageData();
}
