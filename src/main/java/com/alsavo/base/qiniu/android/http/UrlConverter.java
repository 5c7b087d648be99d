/*
 * Maps one URL string to another string.
 */
package com.alsavo.base.qiniu.android.http;

public interface UrlConverter {
	public String convert(String url);
}
