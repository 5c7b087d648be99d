/*
 * Builds a URL string by appending raw parts or name=value pairs.
 */
package com.alsavo.base.http;

/** 使用builder方式构建url **/
public class DDUrlBuilder {
	StringBuilder url;

	public DDUrlBuilder(String url) {
		this.url = new StringBuilder(url);
	}

	public DDUrlBuilder add(String part) {
		url.append(part);
		return this;
	}

	public DDUrlBuilder add(String name, Object value) {
		// Pairs are prefixed with '&' and not encoded; e.g. add("a", 1) on "x?q=0" gives
		// "x?q=0&a=1".
		url.append("&" + name + "=" + value);
		return this;
	}

	@Override
	public String toString() {
		return url.toString();
	}
}
