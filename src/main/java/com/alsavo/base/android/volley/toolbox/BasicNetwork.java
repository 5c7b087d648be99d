package com.alsavo.base.android.volley.toolbox;

import com.alsavo.base.android.volley.AuthFailureError;
import com.alsavo.base.android.volley.Network;
import com.alsavo.base.android.volley.NetworkResponse;
import com.alsavo.base.android.volley.NoConnectionError;
import com.alsavo.base.android.volley.Request;
import com.alsavo.base.android.volley.ServerError;
import com.alsavo.base.android.volley.TimeoutError;
import com.alsavo.base.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Network over HttpURLConnection; timeouts are retried by the request's retry policy. */
public class BasicNetwork implements Network {

	private static final String[] METHODS = { "GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH" };

	public NetworkResponse performRequest(Request<?> request) throws VolleyError {
		while (true) {
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
				connection.setConnectTimeout(request.getTimeoutMs());
				connection.setReadTimeout(request.getTimeoutMs());
				connection.setUseCaches(false);
				for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
				int method = request.getMethod();
				byte[] body = request.getBody();
				connection.setRequestMethod(method < 0 ? (body == null ? "GET" : "POST") : METHODS[method]);
				if (body != null) {
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", request.getBodyContentType());
					OutputStream out = connection.getOutputStream();
					out.write(body);
					out.close();
				}
				int status = connection.getResponseCode();
				Map<String, String> headers = new HashMap<String, String>();
				for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
					if (e.getKey() != null && !e.getValue().isEmpty()) {
						headers.put(e.getKey(), e.getValue().get(0));
					}
				}
				InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
				byte[] data = read(in, connection.getContentLength(), request);
				NetworkResponse response = new NetworkResponse(status, data, headers);
				if (status == 401 || status == 403) {
					throw new AuthFailureError(response);
				} else if (status < 200 || status > 299) {
					throw new ServerError(response);
				}
				return response;
			} catch (SocketTimeoutException e) {
				request.getRetryPolicy().retry(new TimeoutError(e));
			} catch (IOException e) {
				throw new NoConnectionError(e);
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
	}

	static byte[] read(InputStream in, long total, Request<?> request) throws IOException {
		if (in == null) {
			return new byte[0];
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			long read = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				read += len;
				request.onBodyProgress(read, total);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
