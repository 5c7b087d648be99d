package com.alsavo.base.http.v2.volley.toolbox;

import com.alsavo.base.http.v2.volley.AuthFailureError;
import com.alsavo.base.http.v2.volley.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * An HTTP stack abstraction.
 */
public interface HttpStack {
	/**
	 * Performs an HTTP request with the given parameters.
	 * 
	 * @param request
	 *            the request to perform
	 * @param additionalHeaders
	 *            the headers to add to the request
	 * @return the HTTP response
	 */
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError;

}
