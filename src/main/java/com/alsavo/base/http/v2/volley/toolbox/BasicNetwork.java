package com.alsavo.base.http.v2.volley.toolbox;

import com.alsavo.base.http.v2.volley.AuthFailureError;
import com.alsavo.base.http.v2.volley.Network;
import com.alsavo.base.http.v2.volley.NetworkResponse;
import com.alsavo.base.http.v2.volley.NoConnectionError;
import com.alsavo.base.http.v2.volley.Request;
import com.alsavo.base.http.v2.volley.ServerError;
import com.alsavo.base.http.v2.volley.TimeoutError;
import com.alsavo.base.http.v2.volley.VolleyError;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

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
					headers.put(header.getName(), header.getValue());
				}
				byte[] data = httpResponse.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(httpResponse.getEntity());
				NetworkResponse response = new NetworkResponse(status, data, headers);
				if (status == 401 || status == 403) {
					throw new AuthFailureError(response);
				} else if (status < 200 || status > 299) {
					throw new ServerError(response);
				}
				return response;
			} catch (SocketTimeoutException e) {
				request.getRetryPolicy().retry(new TimeoutError());
			} catch (IOException e) {
				throw new NoConnectionError(e);
			}
		}
	}
}
