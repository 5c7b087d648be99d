/*
 * Helpers for reading a URI and the URI context config. They turn a query into a parameter map,
 * find a config node by path (searching contents first, then datas), check that a node's ui class
 * can be loaded, and tell http and https URLs apart.
 */
package com.alsavo.dduri.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.dduri.config.DDUriContent;
import com.alsavo.dduri.config.DDUriContextConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DDUriParser {
	public static Map<String, Object> getParamsMap(Uri uri) {
		Map<String, Object> params = null;
        // uri must not be null. With no query, the result is null rather than an empty map, so
        // callers must check for null before writing to it.
        if (!TextUtils.isEmpty(uri.getQuery())) {
			params = new HashMap<>();
			Set<String> queryNames = uri.getQueryParameterNames();
			for (String key : queryNames) {
				List<String> allQuery = uri.getQueryParameters(key);
				String[] queryAll = allQuery.toArray(new String[allQuery.size()]);
				Object value = queryAll;
				// A key repeated in the query maps to a String[] of its values. A single value
				// is decoded once, by getQueryParameter.
				if (queryAll.length <= 1) {
					value = uri.getQueryParameter(key);
				}
				// Example: "?a=1&a=2&b=3" maps a to String[]{"1","2"} and b to "3", so readers
				// must check a value's type before casting.
				params.put(key, value);
			}
		}
		return params;
	}
	
	/**
	 * @param pathSend 节点的path
	 */
	public static DDUriContent findContentNodeFromNodeList(String pathSend, List<DDUriContent> nodes) {
		if(nodes == null) {
			return null;
		}
		// Returns the first node whose path equals pathSend; a null pathSend matches a node whose
		// path is also null.
		for(int i=0; i<nodes.size(); i++) {
			if(TextUtils.equals(pathSend, nodes.get(i).getPath())) {
				return nodes.get(i);
			}
		}
		return null;
	}
	
	public static DDUriContent getContextContent(DDUriContextConfig uriConfig, String pathSend) {
		DDUriContent contextContent = null;
		if(uriConfig == null || TextUtils.isEmpty(pathSend)){
			return null;
		}
		// Rejects whitespace-only paths such as "  ", which pass the isEmpty check.
		if(!(pathSend.trim().length() > 0)) {
			return null;
		}
		// contents are searched before datas, so a path present in both resolves to the contents
		// node.
		contextContent = findContentNodeFromNodeList(pathSend, uriConfig.getContents());
		if(contextContent != null) {
			return contextContent;
		}
		contextContent = findContentNodeFromNodeList(pathSend, uriConfig.getDatas());
		return contextContent;
	}
	
	public static String getUIFromNode(DDUriContent contextContent) {
		String ui = contextContent.getUi();
		if (!TextUtils.isEmpty(ui)) {
			try {
				// Only checks that the class loads. The name is returned unchanged, or null when
				// it is empty or the class is not found.
				Class.forName(ui);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				ui = null;
			}
		} else {
			ui = null;
		}
		return ui;
	}
	
	/**根据 uri 判断是加载本地还是网络
	 */
	public static boolean isHttpUrl(String uriString) {
		if(!TextUtils.isEmpty(uriString)) {
			if(uriString.startsWith("http://")) {
				return true;
			} else if(uriString.startsWith("https://")) {
				return true;
			}
		}
		return false;
	}
}
