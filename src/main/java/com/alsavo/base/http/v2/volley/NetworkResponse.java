/*
 * Holds what BasicNetwork read for one answer. A null body or null headers become empty, so
 * NetCode.fromBody and parseNetworkResponse need no null checks.
 */
package com.alsavo.base.http.v2.volley;

import java.util.Collections;
import java.util.Map;

/** Status, body and headers of an HTTP response. */
public class NetworkResponse {
	public final int statusCode;
	public final byte[] data;
	public final Map<String, String> headers;

	public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
		this.statusCode = statusCode;
		this.data = data == null ? new byte[0] : data;
		this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
	}

	public NetworkResponse(byte[] data) {
		this(200, data, null);
	}
}
