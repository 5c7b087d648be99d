package com.alsavo.base.android.volley;

/** Performs a request over HTTP. */
public interface Network {
	NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
