/*
 * Stores event uris keyed by a string in a table created on the first add; adding an existing key
 * replaces its uri. Lookups never return null: an empty key, no table, or no entry all give an
 * empty string.
 */
package com.alsavo.commons.v3.config;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 可选择的uri事件，按key保存多个可选的事件uri
 */
public class DDOptionalUri implements Serializable {
	
	// key对应的可选事件uri
	private HashMap<String, String> opts;

	public void addOptionalUri(String key, String optionalEvent) {
		if (null == opts) {
			opts = new HashMap<String, String>();
		}
		opts.put(key, optionalEvent);
	}

	public String getOptionalUri(String key) {
		if (TextUtils.isEmpty(key)) {
			return "";
		}
		String optionalEvent = "";
		if (null != opts) {
			optionalEvent = opts.get(key);
		}
		if (optionalEvent == null) {
			optionalEvent = "";
		}
		return optionalEvent;
	} 
}
