package com.alsavo.dduri.filter;

import android.content.Context;
import android.net.Uri;

/**
 * Returning false rejects the URI. Implementations are created through newInstance, so they need a
 * public no-argument constructor.
 */
public interface DDUriContextFilter {
	/**
	 * 
	 * @param context 上下文对象
	 * @param uri	 url
	 * @return 过滤结果
	 */
	boolean doFilter(Context context, Uri uri) ;
}
