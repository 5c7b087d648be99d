package com.alsavo.commons.v2.bean;

import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;

/**
 * One data request of a list page: the components it loads, whether it goes to outside APIs
 * (merged through the merge API or not), whether it refreshes, and the page config whose own
 * outside API is asked too.
 */
public class DDRequest {

	public boolean isMerge;
	public boolean isOutAPI;
	public boolean isRefresh;
	public DDViewConfigList configList;
	public DDComponentConfig pageConfig;

	public DDRequest(boolean isMerge, boolean isOutAPI, boolean isRefresh, DDViewConfigList configList) {
		this(isMerge, isOutAPI, isRefresh, configList, null);
	}

	public DDRequest(boolean isMerge, boolean isOutAPI, boolean isRefresh, DDViewConfigList configList, DDComponentConfig pageConfig) {
		this.isMerge = isMerge;
		this.isOutAPI = isOutAPI;
		this.isRefresh = isRefresh;
		this.configList = configList;
		this.pageConfig = pageConfig;
	}
}
