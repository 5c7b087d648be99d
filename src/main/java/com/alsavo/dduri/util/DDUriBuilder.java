/*
 * Appends query parameters to a URL string, percent-encoding each value but not each name, and
 * skips names already in the URL's query.
 */
package com.alsavo.dduri.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DDUriBuilder {

	/**
	 * @param apendParams map<param,value>
	 */
	public static String builder(String url, Map<String, String> apendParams) {
		// A null map or an empty URL is returned unchanged.
		if(apendParams != null && !TextUtils.isEmpty(url)) {
			StringBuilder sb = new StringBuilder(url);
			Iterator<Map.Entry<String, String>> iterator = apendParams.entrySet().iterator();
			Set<String> query = Uri.parse(url).getQueryParameterNames();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				String apendParam = entry.getKey();
				String apendValue = entry.getValue();
				if (!url.contains("?")) {
					url = sb.append("?").append(apendParam).append("=").append(Uri.encode(apendValue)).toString();
				} else {
					if(!query.contains(apendParam)) {
						url = sb.append("&").append(apendParam).append("=").append(Uri.encode(apendValue)).toString();
					}
				}
			}
		}
		return url;
	}
	
	public static String builder(Uri uri, Map<String, String> apendParams) {
		if(uri != null) {
			return builder(uri.toString(), apendParams);
		}
		return null;
	}
}
