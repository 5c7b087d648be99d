/*
 * Sends a request with OkHttp and wraps the answer as an Apache HttpResponse for BasicNetwork. A
 * derived client is built for each call with the request's current timeout, so the longer timeouts
 * of the retry policy take effect on every attempt.
 */
package com.alsavo.base.http.v2.volley.toolbox;

import com.alsavo.base.http.v2.volley.AuthFailureError;
import com.alsavo.base.http.v2.volley.Request;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/** HttpStack over OkHttp; the answer is handed back as an Apache HttpResponse. */
public class OkHttpStack implements HttpStack {

	private static final String[] METHODS = { "GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH" };
	private final OkHttpClient mClient;

	public OkHttpStack() {
		this(new OkHttpClient());
	}

	public OkHttpStack(OkHttpClient client) {
		mClient = client;
	}

	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		int timeout = request.getTimeoutMs();
		// newBuilder keeps the base client's settings; the same timeout value applies to
		// connecting, reading and writing.
		OkHttpClient client = mClient.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
				.readTimeout(timeout, TimeUnit.MILLISECONDS).writeTimeout(timeout, TimeUnit.MILLISECONDS).build();
		okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
		Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
		// Extra headers are added after the request's own, so they win when names are equal; null
		// names or values are skipped.
		headers.putAll(additionalHeaders);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			if (header.getKey() != null && header.getValue() != null) {
				builder.header(header.getKey(), header.getValue());
			}
		}
		int method = request.getMethod();
		byte[] body = request.getBody();
		// The method index comes from Request.Method: -1 picks GET or POST by whether there is a
		// body, and 3 gives "DELETE".
		String name = method < 0 ? (body == null ? "GET" : "POST") : METHODS[method];
		RequestBody requestBody = null;
		// OkHttp rejects a body on GET or HEAD and requires one for POST, PUT and PATCH, so other
		// methods get an empty body when getBody returns null.
		if (!name.equals("GET") && !name.equals("HEAD")) {
			requestBody = RequestBody.create(MediaType.parse(request.getBodyContentType()), body == null ? new byte[0] : body);
		}
		builder.method(name, requestBody);
		okhttp3.Response response = client.newCall(builder.build()).execute();
		BasicHttpResponse result = new BasicHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, response.code(), response.message()));
		// The body is handed on as a stream, so that its reader sees the progress; closing it closes the response.
		InputStreamEntity entity = new InputStreamEntity(response.body().byteStream(), response.body().contentLength());
		// Content-Type is copied onto the entity as well as into the headers below.
		String contentType = response.header("Content-Type");
		if (contentType != null) {
			entity.setContentType(contentType);
		}
		result.setEntity(entity);
		// For a repeated header only the value returned by response.header, the last one, is
		// added, once per name.
		for (String headerName : response.headers().names()) {
			result.addHeader(headerName, response.header(headerName));
		}
		return result;
	}
}
