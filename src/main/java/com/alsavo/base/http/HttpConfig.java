/*
 * Mutable holder for a millisecond timeout and a default header map; the map is stored and
 * returned as the same reference.
 */
package com.alsavo.base.http;

import java.util.HashMap;

/**
 * 设置超时时间等其他配置
 * 
 */
public class HttpConfig {
	 private HashMap<String,String> defaultHeaders;
	 /**
	  * Zero until setTimeoutms is called.
	  */
	 private int timeoutms;
	
	
	public int getTimeoutms() {
		return timeoutms;
	}
	public void setTimeoutms(int timeoutms) {
		this.timeoutms = timeoutms;
	}
	public void setDefaultHeaders(HashMap<String, String> defaultHeaders) {
		this.defaultHeaders = defaultHeaders;
	}
	public HashMap<String, String> getDefaultHeaders() {
		return defaultHeaders;
	}

	
}
