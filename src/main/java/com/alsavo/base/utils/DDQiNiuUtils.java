/*
 * Appends the auto-orient image-processing parameter to a URL, using '&' when a query string
 * already exists and '?' otherwise.
 */
package com.alsavo.base.utils;

import android.text.TextUtils;

/**
 * ClassName:DDQiNiuUtils <br/>
 * 处理七牛含的Url --- 如果Android手机拍摄的图片是旋转的，应调用此方法修复
 */
public class DDQiNiuUtils {

	/**
	 * 添加旋转的参数
	 * 
	 * @param url
	 * @return
	 */
	public static String addAutoOrientParams(String url) {
		// A null URL becomes "", and null or empty input comes back with nothing appended; for
		// example "a.jpg" becomes "a.jpg?imageMogr2/auto-orient".
		StringBuilder builder = new StringBuilder(url == null ? "" : url);
		if (!TextUtils.isEmpty(url)) {
			builder.append(url.contains("?") ? "&" : "?")
					.append("imageMogr2/auto-orient");
		}
		return builder.toString();
	}
}
