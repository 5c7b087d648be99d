package com.alsavo.base.android.volley;

/** Retries up to maxNumRetries times, growing the timeout by the backoff multiplier each time. */
public class DefaultRetryPolicy implements RetryPolicy {
	public static final int DEFAULT_TIMEOUT_MS = 2500;
	public static final int DEFAULT_MAX_RETRIES = 1;
	public static final float DEFAULT_BACKOFF_MULT = 1f;

	private int currentTimeoutMs;
	private int currentRetryCount;
	private final int maxNumRetries;
	private final float backoffMultiplier;

	public DefaultRetryPolicy() {
		this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
	}

	public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
		this.currentTimeoutMs = initialTimeoutMs;
		this.maxNumRetries = maxNumRetries;
		this.backoffMultiplier = backoffMultiplier;
	}

	public int getCurrentTimeout() {
		return currentTimeoutMs;
	}

	public int getCurrentRetryCount() {
		return currentRetryCount;
	}

	public void retry(VolleyError error) throws VolleyError {
		currentRetryCount++;
		currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
		if (currentRetryCount > maxNumRetries) {
			throw error;
		}
	}
}
