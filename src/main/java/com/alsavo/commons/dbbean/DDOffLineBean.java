package com.alsavo.commons.dbbean;

import java.io.Serializable;

/**
 * Data of a page kept for offline reading (table of DDSqlite): the page's key, the request's cache
 * key and the response text.
 */
public class DDOffLineBean implements Serializable {

	private int id;
	private String pageCacheKey;
	private String cacheKey;
	private String data;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPageCacheKey() {
		return pageCacheKey;
	}

	public void setPageCacheKey(String pageCacheKey) {
		this.pageCacheKey = pageCacheKey;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
