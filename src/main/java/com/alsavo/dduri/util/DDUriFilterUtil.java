/*
 * Runs the named filters for a URI in list order and passes the URI only if each one passes. Each
 * name is resolved to a class name through the config's filter_mappings. The class is taken from
 * DDUriCache, or loaded with Class.forName and cached on a miss. A fresh DDUriContextFilter
 * instance is created on each call to decide.
 */
package com.alsavo.dduri.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.dduri.cache.DDUriCache;
import com.alsavo.dduri.config.DDUriContextConfig;
import com.alsavo.dduri.filter.DDUriContextFilter;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DDUriFilterUtil {
	/**
	 * @param config 入口配置
	 * @param filterNames 过滤器名字
	 * 
	 * @return true 通过, false 否则
	 */
	public static boolean filtrate(Context context, DDUriContextConfig config ,List<String> filterNames, Uri uri) {
		// No filters means the URI passes. The first failing filter ends the loop, so later
		// filters do not run.
		if(filterNames == null || filterNames.size() == 0) {
			return true;
		} else {
			for(int i=0; i<filterNames.size(); i++) {
				String filterName = filterNames.get(i);
				String filterPath = getFilterPathByName(config ,filterName);
				if(!doFilter(context, filterPath, uri)) {
					return false;
				}
			}
		}
		return true;
	}
	
	public static boolean doFilter(Context context, String filterPath, Uri uri) {
		// A name with no mapping gives a null path and counts as passing.
		if(TextUtils.isEmpty(filterPath)){
			return true;
		}
		try {
			DDUriContextFilter filter = (DDUriContextFilter) getFilterClass(filterPath).newInstance();
			return filter.doFilter(context, uri);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		// Reached only when loading or instantiating the class fails, so a filter class that
		// cannot be loaded rejects the URI. A class that is not a DDUriContextFilter throws
		// ClassCastException instead.
		return false;
	}
	
	public static String getFilterPathByName(DDUriContextConfig config ,String name) {
		Map<String,String> filter_mappings =config.getFilter_mappings();
		Iterator<Map.Entry<String, String>> iterator = filter_mappings.entrySet().iterator();
		String filterPath = null;
		// Linear scan by key; the first matching key wins, and the result is null when none
		// matches.
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			String next = entry.getKey();
			if(TextUtils.equals(next, name)) {
				filterPath = entry.getValue();
				break;
			}
		}
		return filterPath;
	}
	
	public static Class getFilterClass(String filterPath) throws ClassNotFoundException {
		Class<?> cls;
		cls = DDUriCache.getClassFromCache(filterPath);
		// Only a cache miss loads the class by name, and the class is then stored so later calls
		// skip Class.forName.
		if (cls == null) {
			cls = Class.forName(filterPath);
			DDUriCache.saveClassToCache(filterPath, cls);
		}
		return cls;
	}
}
