package com.alsavo.base.http.v2.volley;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on a pool of worker threads; the delivery hands results to the main thread.
 * Successful responses of cacheable requests are kept in the cache under the request's cache key.
 */
public class RequestQueue {

	private final Cache mCache;
	private final Network mNetwork;
	private final ResponseDelivery mDelivery;
	private final ExecutorService mExecutor;
	private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();

	public RequestQueue(Cache cache, Network network, int threadPoolSize, ResponseDelivery delivery) {
		mCache = cache;
		mNetwork = network;
		mDelivery = delivery;
		mExecutor = Executors.newFixedThreadPool(threadPoolSize);
	}

	public RequestQueue(Cache cache, Network network) {
		this(cache, network, 4, new ExecutorDelivery());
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

	private <T> void perform(final Request<T> request) {
		Runnable finish = new Runnable() {
			public void run() {
				synchronized (mCurrentRequests) {
					mCurrentRequests.remove(request);
				}
			}
		};
		if (request.isCanceled()) {
			finish.run();
			return;
		}
		try {
			Response<T> response = request.parseNetworkResponse(mNetwork.performRequest(request));
			if (response.isSuccess() && request.shouldCache() && response.cacheEntry != null) {
				mCache.put(request.getCacheKey(), response.cacheEntry);
			}
			mDelivery.postResponse(request, response, finish);
		} catch (VolleyError e) {
			mDelivery.postResponse(request, Response.<T>error(e), finish);
		} catch (Exception e) {
			mDelivery.postResponse(request, Response.<T>error(new VolleyError(e)), finish);
		}
	}

	/** Cancels every queued or running request with this tag; their callbacks are not called. */
	public void cancelAll(Object tag) {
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
