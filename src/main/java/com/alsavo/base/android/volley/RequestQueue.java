package com.alsavo.base.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on a pool of worker threads and delivers their results on the main thread.
 * Successful responses of cacheable requests are kept in the cache under the request's cache key.
 */
public class RequestQueue {

	private final Cache mCache;
	private final Network mNetwork;
	private final ExecutorService mExecutor;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();

	public RequestQueue(Cache cache, Network network, int threadPoolSize) {
		mCache = cache;
		mNetwork = network;
		mExecutor = Executors.newFixedThreadPool(threadPoolSize);
	}

	public RequestQueue(Cache cache, Network network) {
		this(cache, network, 4);
	}

	public Cache getCache() {
		return mCache;
	}

	public <T> Request<T> add(final Request<T> request) {
		synchronized (mCurrentRequests) {
			mCurrentRequests.add(request);
		}
		mExecutor.execute(new Runnable() {
			public void run() {
				perform(request);
			}
		});
		return request;
	}

	private <T> void perform(Request<T> request) {
		if (request.isCanceled()) {
			finish(request);
			return;
		}
		Response<T> response;
		try {
			response = request.parseNetworkResponse(mNetwork.performRequest(request));
			if (response.isSuccess() && request.shouldCache() && response.cacheEntry != null) {
				mCache.put(request.getCacheKey(), response.cacheEntry);
			}
		} catch (VolleyError e) {
			response = Response.error(e);
		} catch (Exception e) {
			response = Response.error(new VolleyError(e));
		}
		deliver(request, response);
	}

	private <T> void deliver(final Request<T> request, final Response<T> response) {
		mHandler.post(new Runnable() {
			public void run() {
				if (!request.isCanceled()) {
					if (response.isSuccess()) {
						request.deliverResponse(response.result);
					} else {
						request.deliverError(response.error);
					}
				}
				finish(request);
			}
		});
	}

	private void finish(Request<?> request) {
		synchronized (mCurrentRequests) {
			mCurrentRequests.remove(request);
		}
	}

	/** Cancels every queued or running request with this tag; their callbacks are not called. */
	public void cancelAll(Object tag) {
		if (tag == null) {
			throw new IllegalArgumentException("Cannot cancelAll with a null tag");
		}
		synchronized (mCurrentRequests) {
			for (Request<?> request : mCurrentRequests) {
				if (tag.equals(request.getTag())) {
					request.cancel();
				}
			}
		}
	}

	public void stop() {
		mExecutor.shutdownNow();
	}
}
