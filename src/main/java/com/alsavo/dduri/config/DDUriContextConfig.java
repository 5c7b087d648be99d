package com.alsavo.dduri.config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One file of assets/uri/: the uri prefix it serves (host, e.g. "alsavo://web"), the
 * DDUriContext class (context), the filters for the whole host, the filter name to class map,
 * and the path nodes (contents, then datas).
 */
public class DDUriContextConfig implements Serializable {

	public String host;
	public String context;
	public List<String> filters;
	public Map<String, String> filter_mappings = new HashMap<String, String>();
	public List<DDUriContent> contents;
	public List<DDUriContent> datas;

	public String getHost() {
		return host;
	}

	public String getContext() {
		return context;
	}

	public List<String> getFilters() {
		return filters;
	}

	public Map<String, String> getFilter_mappings() {
		return filter_mappings == null ? new HashMap<String, String>() : filter_mappings;
	}

	public List<DDUriContent> getContents() {
		return contents;
	}

	public List<DDUriContent> getDatas() {
		return datas;
	}
}
