/*
 * Static HTTP entry point over one lazily created Volley request queue. The GET and POST overloads
 * all pass through sendRequest, which builds a SimpleRequest, adds a client id header and a DDSign
 * signature header, sets a retry policy and params, and queues it under a tag. download queues a
 * FileRequest unless the target file and a cache entry already exist. Volley errors reach
 * callbacks as NetCode values, and init creates the queue before any use.
 */
package com.alsavo.base.http;

import com.alsavo.base.http.v2.volley.DefaultRetryPolicy;
import com.alsavo.base.android.volley.DownloadCallBack;
import com.alsavo.base.http.v2.volley.NoConnectionError;
import com.alsavo.base.http.v2.volley.Request;
import com.alsavo.base.android.volley.RequestCallBack;
import com.alsavo.base.http.v2.volley.RequestQueue;
import com.alsavo.base.http.v2.volley.Response;
import com.alsavo.base.http.v2.volley.ServerError;
import com.alsavo.base.http.v2.volley.TimeoutError;
import com.alsavo.base.http.v2.volley.VolleyError;
import com.alsavo.base.android.volley.toolbox.DDRequestProgressListener;
import com.alsavo.base.android.volley.toolbox.FileRequest;
import com.alsavo.base.http.v2.volley.toolbox.Volley;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.log.MLog;
import com.alsavo.base.reflect.DDReflect;
import com.alsavo.base.utils.DDApiUtils;
import com.alsavo.base.utils.DDFileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/***
 * 网络工厂
 * 
 */
public class DDHttp {
	private static final String DEFAULT_TAG = "ddhttp";
	/**
	 * Shared by every request; created once by init and then reused.
	 */
	private static RequestQueue requestQueue;

	/**
	 * Synchronized so concurrent first calls create only one queue, built from the application
	 * context.
	 */
	private static synchronized void init() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(DDApplication.getApp());
		}
	}

	/**
	 * get方法
	 * 
	 * @param url
	 * @param back
	 */
	public static <T> void GET(String url, final RequestCallBack<T> back) {
		// Overloads without a tag use DEFAULT_TAG, which is the tag cancelAll cancels.
		sendRequest(url, null, Request.Method.GET, DDHttp.DEFAULT_TAG, back);
	}

	/**
	 * get方法
	 * 
	 * @param url
	 * @param back
	 */
	public static <T> void GET(String url, String tag, final RequestCallBack<T> back) {
		sendRequest(url, null, Request.Method.GET, tag, back);
	}

	/**
	 * post 方法
	 * 
	 * @param url
	 * @param requestCallback
	 */
	public static <T> void POST(final String url, final RequestCallBack<T> requestCallback) {
		sendRequest(url, null, Request.Method.POST, DEFAULT_TAG, requestCallback);
	}

	/**
	 * post 方法
	 * 
	 * @param url
	 * @param params
	 * @param requestCallback
	 */
	public static <T> void POST(final String url, final RequestParams params, final RequestCallBack<T> requestCallback) {
		sendRequest(url, params, Request.Method.POST, DEFAULT_TAG, requestCallback);
	}

	/**
	 * post 方法
	 * 
	 * @param url
	 * @param requestCallback
	 */
	public static <T> void POST(final String url, String tag, final RequestCallBack<T> requestCallback) {
		sendRequest(url, null, Request.Method.POST, tag, requestCallback);
	}

	/**
	 * post 方法
	 * 
	 * @param url
	 * @param params
	 * @param requestCallback
	 */
	public static <T> void POST(final String url, final RequestParams params, String tag, final RequestCallBack<T> requestCallback) {
		sendRequest(url, params, Request.Method.POST, tag, requestCallback);
	}

	/**
	 * 下载文件 /有缓存支持
	 * 
	 * @param url
	 * @param requestCallback
	 */
	public static void download(final String url, String tag, final File saveFile, final DownloadCallBack<File> requestCallback) {
		init();
		if (saveFile == null) {
			// A null target file is reported as DATA_ERROR and nothing is queued.
			requestCallback.onError(NetCode.DATA_ERROR);
		} else {
			if (!saveFile.getParentFile().exists()) {
				saveFile.getParentFile().mkdirs();
			}
			final String savePath = saveFile.getAbsolutePath();
			try {
				// FileRequest gets the directory and file name separately; success goes to getData
				// and progress percentages to progress.
				FileRequest fileRequest = new FileRequest(url, new Response.Listener<File>() {
					@Override
					public void onResponse(File response) {
						requestCallback.getData(response);
					}
				}, new DDRequestProgressListener() {
					@Override
					public void progress(int percentage) {
						requestCallback.progress(percentage);
					}
				}, saveFile.getParentFile().getAbsolutePath(), saveFile.getName(), new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Same mapping as sendRequest: no connection and unrecognized errors
						// become NET_ERROR, timeouts TIMEOUT_ERROR, server errors SERVER_ERROR.
						if (error instanceof NoConnectionError) {
							requestCallback.onError(NetCode.NET_ERROR);
						} else if (error instanceof TimeoutError) {
							requestCallback.onError(NetCode.TIMEOUT_ERROR);
						} else if (error instanceof ServerError) {
							requestCallback.onError(NetCode.SERVER_ERROR);
						} else {
							requestCallback.onError(NetCode.NET_ERROR);
						}
					}
				});
				fileRequest.setTag(tag);
				// 处理缓存
				fileRequest.setShouldCache(true);
				// Cache hit: when the file exists and the cache holds an entry for this url, no
				// network request is made and the callback gets onCancel rather than getData.
				if (saveFile.exists() && requestQueue.getCache().get(url) != null) {
					// An existing but empty file, length 0, is first rewritten from the cached
					// bytes.
					if (saveFile.length() <= 0) {
						ByteArrayInputStream bais = new ByteArrayInputStream(requestQueue.getCache().get(url).data);
						DDFileUtils.writeFile(savePath, bais);
					}
					requestCallback.onCancel();
				} else {
					requestQueue.add(fileRequest);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while building or queueing the request is reported as NET_ERROR.
				requestCallback.onError(NetCode.NET_ERROR);
			}
		}
	}

	/**
	 * 请求分装
	 * 
	 * @param url
	 * @param params
	 * @param requestCallback
	 */
	private static <T> void sendRequest(String url, RequestParams params,
			int method, String tag, final RequestCallBack<T> requestCallback) {

		// Used only for logging: null params log as an empty suffix, otherwise as '&' followed by
		// the params' string form.
		String paramsStr = params == null ? "" : "&" + params;
		MLog.logt(DEFAULT_TAG, "%0%1", url, paramsStr);

		init();
		try {
			SimpleRequest stringRequest = new SimpleRequest(method, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						requestCallback.onResponse(response);
					}
				}, new ResponseHandlerInterface() {
					@Override
					public void sendProgressMessage(int bytesWritten, int bytesTotal) {
						requestCallback.onUploadProgress(bytesWritten, bytesTotal);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error instanceof NoConnectionError) {
							requestCallback.onError(NetCode.NET_ERROR);
						} else if (error instanceof TimeoutError) {
							requestCallback.onError(NetCode.TIMEOUT_ERROR);
						} else if (error instanceof ServerError) {
							requestCallback.onError(NetCode.SERVER_ERROR);
						} else {
							requestCallback.onError(NetCode.NET_ERROR);
						}
					}
				});
			// 设置超时时间
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT, 1, 1.0F));
			// 请求signature
			long currentTime = System.currentTimeMillis();
			// Timestamp and nonce come from the same clock reading and both go into the signed
			// string and the DDSign header.
			String timestamp = DDApiUtils.getTimestamp(currentTime);
			String nonce = DDApiUtils.getNonceStr(currentTime);
			// GET, and POST without params, sign a length of "0"; POST with params signs the
			// entity's content length, computed with no progress handler.
			String methodName = "GET";
			String length = "0";
			if (method == Request.Method.POST) {
				methodName = "POST";
				//获取请求的长度
				length = (params == null ? "0" : "" + params.getEntity(null).getContentLength());
			}
			Map<String, String> headers = new HashMap<String, String>();
			try {
				// The client id is read by reflection from a config class; any failure becomes a
				// RuntimeException, which the outer catch turns into NET_ERROR, so the request is
				// not queued.
				headers.put("X-CLIENT-ID",
						DDReflect.on("com.alsavo.commons.config.DDConfig").call("getClientId").get().toString());
			} catch (Exception e) {
				throw new RuntimeException("\u83b7\u53d6client_id\u5931\u8d25");
			}
			// Header layout is timestamp, space, nonce, colon, signature; e.g. timestamp T and
			// nonce N give "T N:" followed by the signature.
			headers.put("DDSign", timestamp + " " + nonce + ":" + DDApiUtils.getSign(methodName, url, length, timestamp, nonce));
			try {
				// SimpleRequest.getHeaders returns its own live map, so putAll attaches these
				// headers to the request; a failure here is only printed.
				stringRequest.getHeaders().putAll(headers);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 其他请求参数
			stringRequest.setParams(params);
			// 设置tag用于结束网络请求用
			stringRequest.setTag(tag);
			// 添加到消息队列中
			requestQueue.add(stringRequest);
		} catch (Exception e) {
			// 网络错误
			requestCallback.onError(NetCode.NET_ERROR);
		}
	}

	/**
	 * 取消所有请求
	 */
	public static void cancelAll() {
		init();
		// Only requests tagged DEFAULT_TAG are cancelled; requests sent with a custom tag need
		// cancel(tag).
		requestQueue.cancelAll(DEFAULT_TAG);
	}

	/**
	 * 取消某一请求
	 * 
	 * @param tag
	 */
	public static void cancel(String tag) {
		init();
		requestQueue.cancelAll(tag);
	}

	/***
	 * 清除缓存文件
	 */
	public static void clearCache() {
		init();
		// After clearing, download finds no cache entries and fetches files over the network
		// again.
		requestQueue.getCache().clear();
	}

	/**
	 * Initial timeout for the retry policy in sendRequest, which allows one retry with a backoff
	 * multiplier of 1.0.
	 */
	private static final int SOCKET_TIMEOUT = 20000; // 20 seconds
}
