package com.alsavo.widget.locator.callback;

import com.alsavo.map.bean.DDPoiInfoBean;

/**
 * A place was chosen from the search results.
 */
public interface OnSearchItemListener {
	void onSearch(DDPoiInfoBean poiInfo);
}
