package com.alsavo.commons.dbbean;

import java.io.Serializable;

/**
 * A cached API response (table of DDSqlite): the request url (the cache key), the response text
 * and when it was saved (milliseconds, as text).
 */
public class DDCacheBean implements Serializable {

	private int id;
	private String url;
	private String data;
	private String savetime;

	public DDCacheBean() {
	}

	public DDCacheBean(String url, String data) {
		this.url = url;
		this.data = data;
		this.savetime = String.valueOf(System.currentTimeMillis());
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getSavetime() {
		return savetime;
	}

	public void setSavetime(String savetime) {
		this.savetime = savetime;
	}
}
