/*
 * Hands results from the queue's worker threads to the main looper, so listeners run on the UI
 * thread.
 */
package com.alsavo.base.http.v2.volley;

import android.os.Handler;
import android.os.Looper;

/** Delivers parsed responses and errors on the main thread, skipping canceled requests. */
public class ExecutorDelivery implements ResponseDelivery {

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public void postResponse(Request<?> request, Response<?> response) {
		postResponse(request, response, null);
	}

	public void postResponse(final Request<?> request, final Response<?> response, final Runnable runnable) {
		mHandler.post(new Runnable() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public void run() {
				// A request canceled after parsing gets neither callback, but the runnable still
				// runs so the queue drops the request from its set.
				if (!request.isCanceled()) {
					if (response.isSuccess()) {
						((Request) request).deliverResponse(response.result);
					} else {
						request.deliverError(response.error);
					}
				}
				if (runnable != null) {
					runnable.run();
				}
			}
		});
	}

	public void postError(Request<?> request, VolleyError error) {
		postResponse(request, Response.error(error), null);
	}
}
