/*
 * Sends GET, POST, PUT, PATCH and DELETE requests through one lazily created shared request queue.
 * Every public overload funnels into sendRequest, filling in DEFAULT_TAG when no tag is given.
 * sendRequest turns params into either a query string or a body string, wraps the callback in
 * success and error listeners, and enqueues the request with a fixed timeout and no retries.
 * getRequestUrl and getCacheUrl build keys that callers can use for caching, and cancelRequest
 * drops requests by tag.
 */
package com.alsavo.base.http.v2;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.RequestCallBack;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.base.http.v2.volley.DefaultRetryPolicy;
import com.alsavo.base.http.v2.volley.Request;
import com.alsavo.base.http.v2.volley.RequestQueue;
import com.alsavo.base.http.v2.volley.Response;
import com.alsavo.base.http.v2.volley.VolleyError;
import com.alsavo.base.http.v2.volley.toolbox.OkHttpStack;
import com.alsavo.base.http.v2.volley.toolbox.Volley;
import com.alsavo.base.log.MLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;

public class DDHttp {

	/**
	 * Used as the tag by every overload that takes none, and as the log tag in sendRequest;
	 * cancelling by it affects all requests sent that way.
	 */
	private static final String DEFAULT_TAG = "ddhttp";
	/**
	 * Created on the first send by init and then shared by all requests; nothing here resets it.
	 */
	private static RequestQueue requestQueue;

	/**
	 * Per-attempt timeout in milliseconds, passed to the retry policy.
	 */
	private static final int SOCKET_TIMEOUT = 20000;

	/**
	 * 开始时初始化
	 *
	 */
	private synchronized static void init() {
		// Synchronized so that two threads sending at once cannot create two queues; after the
		// first call this check makes init a no-op.
		if (requestQueue == null) {
			// Uses the application context and an OkHttp-based stack as the transport.
			requestQueue = Volley.newRequestQueue(DDApplication.getApp(), new OkHttpStack());
		}
	}

	/*=================================================================================
	*********************************** 以下是发送 GET 请求 **********************************
	==================================================================================*/
	public static <T> void GET(String url, Map<String, String> header, DDParamter params, RequestCallBack.OnRequestListener<T> requestCallback) {
		// Short overloads delegate with DEFAULT_TAG; the tagged ones call sendRequest directly.
		GET(url, header, params, DEFAULT_TAG, requestCallback);
	}

	public static <T> void GET(String url, Map<String, String> header, DDParamter params, Object requestCallbackTag, RequestCallBack.OnRequestListener<T> requestCallback) {
		sendRequest(url, header, params, Request.Method.GET, requestCallbackTag, requestCallback);
	}

	/*=================================================================================
	*********************************** 以下是发送 POST 请求 **********************************
	==================================================================================*/
	// POST 请求中 header 可以携带 参数,
	public static <T> void POST(String url, Map<String, String> header, DDParamter params, RequestCallBack.OnRequestListener<T> requestCallback) {
		POST(url, header, params, DEFAULT_TAG, requestCallback);
	}

	/**
	 * The POST overloads differ only in the params type, and that type decides in sendRequest how
	 * the body is built; a DDParamter becomes a JSON object body.
	 */
	public static <T> void POST(String url, Map<String, String> header, DDParamter params, String requestCallbackTag, RequestCallBack.OnRequestListener<T> requestCallback) {
		sendRequest(url, header, params, Request.Method.POST, requestCallbackTag, requestCallback);
	}

	// POST 请求中 header 可以携带 参数,以 json 形式请求
	public static <T> void POST(String url, Map<String, String> header, JSONArray params, RequestCallBack.OnRequestListener<T> requestCallback) {
		POST(url, header, params, DEFAULT_TAG, requestCallback);
	}

	public static <T> void POST(String url, Map<String, String> header, String params, RequestCallBack.OnRequestListener<T> requestCallback) {
		POST(url, header, params, DEFAULT_TAG, requestCallback);
	}

	public static <T> void POST(String url, Map<String, String> header, JSONArray params, Object requestCallbackTag, RequestCallBack.OnRequestListener<T> requestCallback) {
		sendRequest(url, header, params, Request.Method.POST, requestCallbackTag, requestCallback);
	}

	public static <T> void POST(String url, Map<String, String> header, String params, String requestCallbackTag, RequestCallBack.OnRequestListener<T> requestCallback) {
		sendRequest(url, header, params, Request.Method.POST, requestCallbackTag, requestCallback);
	}

	// POST 请求中 header 可以携带 参数,以 json 形式请求 提交 保存的对象
	public static <T> void POST(String url, Map<String, String> header, Object params, RequestCallBack.OnRequestListener<T> requestCallback) {
		POST(url, header, params, DEFAULT_TAG, requestCallback);
	}

	/**
	 * Any other object is sent as whatever its toString returns, so it must render itself as the
	 * intended body text.
	 */
	public static <T> void POST(String url, Map<String, String> header, Object params, Object requestCallbackTag, RequestCallBack.OnRequestListener<T> requestCallback) {
		sendRequest(url, header, params, Request.Method.POST, requestCallbackTag, requestCallback);
	}

	/*=================================================================================
	*********************************** 以下是发送 PUT 请求 **********************************
	==================================================================================*/
	// PUT 请求中 header 可以携带 参数,以 json 形式请求 提交 保存的对象
	public static <T> void PUT(String url, Map<String, String> header, Object params, RequestCallBack.OnRequestListener<T> requestCallback) {
		PUT(url, header, params, DEFAULT_TAG, requestCallback);
	}

	public static <T> void PUT(String url, Map<String, String> header, Object params, Object requestCallbackTag, RequestCallBack.OnRequestListener<T> requestCallback) {
		// PUT always sends params in the body, because only GET and DELETE move DDParamter values
		// into the query string.
		sendRequest(url, header, params, Request.Method.PUT, requestCallbackTag, requestCallback);
	}

	public static <T> void PUT(String url, Map<String, String> header, JSONArray params, RequestCallBack.OnRequestListener<T> requestCallback) {
		PUT(url, header, params, DEFAULT_TAG, requestCallback);
	}

	public static <T> void PUT(String url, Map<String, String> header, JSONArray params, String requestCallbackTag, RequestCallBack.OnRequestListener<T> requestCallback) {
		sendRequest(url, header, params, Request.Method.PUT, requestCallbackTag, requestCallback);
	}

	/*=================================================================================
	*********************************** 以下是发送 PATCH 请求 对部分对象进行更改 *****************
	==================================================================================*/
	public static <T> void PATCH(String url, Map<String, String> header, DDParamter params, RequestCallBack.OnRequestListener<T> requestCallback) {
		PATCH(url, header, params, DEFAULT_TAG, requestCallback);
	}

	public static <T> void PATCH(String url, Map<String, String> header, DDParamter params, String requestCallbackTag, RequestCallBack.OnRequestListener<T> requestCallback) {
		sendRequest(url, header, params, Request.Method.PATCH, requestCallbackTag, requestCallback);
	}

	/*=================================================================================
	*********************************** 以下是发送 DELETE 请求 **********************************
	==================================================================================*/
	// DELETE 请求中 header 可以携带 参数,
	public static <T> void DELETE(String url, Map<String, String> header, DDParamter params, RequestCallBack.OnRequestListener<T> requestCallback) {
		DELETE(url, header, params, DEFAULT_TAG, requestCallback);
	}

	public static <T> void DELETE(String url, Map<String, String> header, DDParamter params, String requestCallbackTag, RequestCallBack.OnRequestListener<T> requestCallback) {
		// Here the DDParamter values are appended to the URL as a query string, because
		// sendRequest treats DELETE like GET.
		sendRequest(url, header, params, Request.Method.DELETE, requestCallbackTag, requestCallback);
	}

	// DELETE 请求中 header 可以携带 参数,
	public static <T> void DELETE(String url, Map<String, String> header, JSONArray params, RequestCallBack.OnRequestListener<T> requestCallback) {
		DELETE(url, header, params, DEFAULT_TAG, requestCallback);
	}

	public static <T> void DELETE(String url, Map<String, String> header, JSONArray params, String requestCallbackTag, RequestCallBack.OnRequestListener<T> requestCallback) {
		// Unlike the DDParamter form, a JSONArray DELETE carries its params in the body.
		sendRequest(url, header, params, Request.Method.DELETE, requestCallbackTag, requestCallback);
	}

	/*=================================================================================
	*********************************** 以下是为了方便统一的接口取缓存 ****************************
	==================================================================================*/

	public static String getCacheUrl(String url, DDParamter params) {
		// Returns exactly the URL a GET with these params would hit, so cache keys match request
		// URLs; null params give the bare url.
		return getRequestUrl(url, params);
	}

	public static String getCacheUrl(String url, JSONArray params) {
		// Joins the url and the array text with an underscore, e.g. "/list" and [1,2] give
		// "/list_[1,2]"; a null array appends the text null.
		return new StringBuffer().append(url).append("_").append(params).toString();
	}

	private static <T> void sendRequest(String url, Map<String, String> header, Object params, int method, Object requestCallbackTag, RequestCallBack.OnRequestListener<T> requestCallback) {
		// Logs the url and, when present, the params on a new line prefixed with &.
		MLog.logt(DEFAULT_TAG, "%0%1", url, params == null ? "" : "\n&" + params.toString());

		// Called on every send so the queue exists before the add below.
		init();
		try {
			// Stays empty when params is null or when the params moved into the URL.
			String requestBody = "";
			if (params != null) {
				if (params instanceof DDParamter) {
					// GET and DELETE put DDParamter values in the URL; POST, PUT and PATCH send
					// them as a JSON object body.
					if ( method == Request.Method.GET || method == Request.Method.DELETE ) {
						url = getRequestUrl(url, (DDParamter) params);
					} else {
						requestBody = ((DDParamter) params).toJSONObject().toString();
					}
				} else if ( params instanceof String ) {
					requestBody = String.valueOf(params);
				} else {
					requestBody = params.toString();
				}
			}

			// Both listeners check requestCallback for null, so a caller may fire a request
			// without a callback.
			SimpleJSONRequest request = new SimpleJSONRequest<T>(method, url, requestBody, new Response.Listener<T>() {
				@Override
				public void onResponse(T result) {
					if ( requestCallback != null ) {
						requestCallback.onResponse(result);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if ( requestCallback != null ) {
						// Network and server errors reach the caller as a NetCode built from the
						// VolleyError.
						requestCallback.onError(new NetCode(error));
					}
				}
			});
			request.setTag(requestCallbackTag);
			// One attempt of up to SOCKET_TIMEOUT ms: zero retries and a backoff multiplier of 1.
			request.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT, 0, 1f));
			request.setHeaders(header);
			requestQueue.add(request);
		} catch (Exception e) {
			// Failures while building the request, such as serializing params, go through the same
			// onError path wrapped in a VolleyError, and the request is not queued.
			e.printStackTrace();
			if ( requestCallback != null ) {
				requestCallback.onError(new NetCode(new VolleyError(e)));
			}
		}
	}

	/**
	 * Appends each DDParamter entry as key=value, with the value URL-encoded as UTF-8, in the
	 * map's iteration order.
	 */
	public static String getRequestUrl(String url, DDParamter params) {
		String newUrl = url;
		if (params != null) {
			StringBuilder sb = new StringBuilder(url);
			Iterator<String> keys = params.toMap().keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				try {
					String value = URLEncoder.encode(params.get(key).toString(), "UTF-8");
					// The growing URL is checked on each pass, so the first pair gets ? unless the
					// url already has one, and later pairs get &; e.g. "/list?a=1" with page 2 and
					// q "a b" gives "/list?a=1&page=2&q=a+b" when the keys iterate in that order.
					sb.append(sb.toString().indexOf("?") == -1 ? "?" : "&");
					sb.append(key).append("=").append(value);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			newUrl = sb.toString();
		}

		// With null params the url comes back unchanged.
		return newUrl;
	}

	public static void cancelRequest(Object tag) {
		// Does nothing before the first request has created the queue, or when the tag is null.
		if (requestQueue != null && tag != null) {
			requestQueue.cancelAll(tag);
		}
	}

}
