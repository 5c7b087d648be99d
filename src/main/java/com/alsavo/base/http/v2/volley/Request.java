/*
 * Base of each request the queue runs. Subclasses supply the headers, the body and
 * parseNetworkResponse, and receive deliverResponse on success. The retry policy owns the current
 * timeout, the cache key is the URL, and the cancel flag is read on both worker and main threads.
 */
package com.alsavo.base.http.v2.volley;

import java.util.Collections;
import java.util.Map;

/**
 * One HTTP request: what to send (method, url, headers, body), how to parse the response and whom
 * to tell. Parsing runs on a worker thread, delivery on the main thread.
 */
public abstract class Request<T> {

	public interface Method {
		/**
		 * With -1, OkHttpStack sends GET when getBody returns null and POST otherwise. The other
		 * values index OkHttpStack's method names, so their order must match.
		 */
		int DEPRECATED_GET_OR_POST = -1;
		int GET = 0;
		int POST = 1;
		int PUT = 2;
		int DELETE = 3;
		int HEAD = 4;
		int OPTIONS = 5;
		int TRACE = 6;
		int PATCH = 7;
	}

	private final int mMethod;
	private final String mUrl;
	private final Response.ErrorListener mErrorListener;
	private Object mTag;
	/**
	 * Each request needs its own policy instance, because the policy counts retries and grows the
	 * timeout as it goes.
	 */
	private RetryPolicy mRetryPolicy = new DefaultRetryPolicy();
	private boolean mShouldCache = true;
	/**
	 * Volatile because cancelAll sets it from any thread, while perform reads it on a worker and
	 * ExecutorDelivery reads it on the main thread.
	 */
	private volatile boolean mCanceled;

	public Request(int method, String url, Response.ErrorListener listener) {
		mMethod = method;
		mUrl = url;
		mErrorListener = listener;
	}

	public int getMethod() {
		return mMethod;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getCacheKey() {
		return mUrl;
	}

	public Request<?> setTag(Object tag) {
		mTag = tag;
		return this;
	}

	public Object getTag() {
		return mTag;
	}

	public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
		mRetryPolicy = retryPolicy;
		return this;
	}

	public RetryPolicy getRetryPolicy() {
		return mRetryPolicy;
	}

	public int getTimeoutMs() {
		return mRetryPolicy.getCurrentTimeout();
	}

	public final Request<?> setShouldCache(boolean shouldCache) {
		mShouldCache = shouldCache;
		return this;
	}

	public final boolean shouldCache() {
		return mShouldCache;
	}

	public void cancel() {
		mCanceled = true;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	public Map<String, String> getHeaders() throws AuthFailureError {
		return Collections.emptyMap();
	}

	/**
	 * OkHttpStack uses this as the body's media type; a subclass sending another format overrides
	 * it together with getBody.
	 */
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	public byte[] getBody() throws AuthFailureError {
		return null;
	}

	/** Called on the worker thread while the response body is read; total is -1 when unknown. */
	public void onBodyProgress(long read, long total) {
	}

	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	protected abstract void deliverResponse(T response);

	public void deliverError(VolleyError error) {
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(error);
		}
	}

	@Override
	public String toString() {
		return (mCanceled ? "[X] " : "[ ] ") + mUrl + " " + mTag;
	}
}
