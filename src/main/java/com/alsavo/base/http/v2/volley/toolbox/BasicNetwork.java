/*
 * Runs one request through the HttpStack, copies the status, headers and body into a
 * NetworkResponse, and turns bad statuses into errors. Only a socket timeout is retried; the loop
 * repeats until the retry policy rethrows.
 */
package com.alsavo.base.http.v2.volley.toolbox;

import com.alsavo.base.http.v2.volley.AuthFailureError;
import com.alsavo.base.http.v2.volley.Network;
import com.alsavo.base.http.v2.volley.NetworkResponse;
import com.alsavo.base.http.v2.volley.NoConnectionError;
import com.alsavo.base.http.v2.volley.Request;
import com.alsavo.base.http.v2.volley.ServerError;
import com.alsavo.base.http.v2.volley.TimeoutError;
import com.alsavo.base.http.v2.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/** Network over an HttpStack; timeouts are retried by the request's retry policy. */
public class BasicNetwork implements Network {

	private final HttpStack mHttpStack;

	public BasicNetwork(HttpStack httpStack) {
		mHttpStack = httpStack;
	}

	public NetworkResponse performRequest(Request<?> request) throws VolleyError {
		while (true) {
			try {
				HttpResponse httpResponse = mHttpStack.performRequest(request, Collections.<String, String>emptyMap());
				int status = httpResponse.getStatusLine().getStatusCode();
				Map<String, String> headers = new HashMap<String, String>();
				for (Header header : httpResponse.getAllHeaders()) {
					// Headers with the same name overwrite one another, so only the last value of
					// each name is kept.
					headers.put(header.getName(), header.getValue());
				}
				byte[] data = read(httpResponse.getEntity(), request);
				NetworkResponse response = new NetworkResponse(status, data, headers);
				// The status is checked after the body is read, so the error's response carries
				// the body in which NetCode looks for error_code.
				if (status == 401 || status == 403) {
					throw new AuthFailureError(response);
				} else if (status < 200 || status > 299) {
					throw new ServerError(response);
				}
				return response;
			} catch (SocketTimeoutException e) {
				// retry throws the TimeoutError once the count passes the maximum, which ends the
				// loop. Otherwise the request is sent again with the longer timeout.
				request.getRetryPolicy().retry(new TimeoutError());
			} catch (IOException e) {
				// Any other I/O failure ends the request at once as a NoConnectionError, with no
				// retry.
				throw new NoConnectionError(e);
			}
		}
	}

	/** Reads the body, telling the request how far it got; the total is -1 when unknown. */
	static byte[] read(HttpEntity entity, Request<?> request) throws IOException {
		InputStream in = entity == null ? null : entity.getContent();
		if (in == null) {
			return new byte[0];
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			long read = 0;
			for (int len; (len = in.read(buffer)) != -1;) {
				out.write(buffer, 0, len);
				read += len;
				// Each read of up to 8192 bytes reports the running total; e.g. a 20000-byte body
				// reports 8192 of 20000 after a full first read.
				request.onBodyProgress(read, entity.getContentLength());
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
