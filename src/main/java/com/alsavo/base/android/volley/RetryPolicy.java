package com.alsavo.base.android.volley;

/** Timeout and retries of a request. */
public interface RetryPolicy {
	int getCurrentTimeout();

	int getCurrentRetryCount();

	/** Prepares the next attempt, or rethrows when no attempt is left. */
	void retry(VolleyError error) throws VolleyError;
}
