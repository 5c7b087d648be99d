package com.alsavo.base.http.v2.volley;

/**
 * Encapsulates a parsed response for delivery.
 * 
 * @param <T>
 *            Parsed type of this response
 */
public class Response<T> {

	/**
	 * Callback interface for delivering parsed responses.
	 */
	public interface Listener<T> {
		/**
		 * Called when a response is received.
		 */
		public void onResponse(T response);
	}

	/**
	 * Callback interface for delivering error responses.
	 */
	public interface ErrorListener {
		/**
		 * Callback method that an error has been occurred with the provided
		 * error code and optional user-readable message.
		 */
		public void onErrorResponse(VolleyError error);
	}

	/**
	 * Returns a successful response containing the parsed result.
	 */
	public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
		// The error field stays null, so isSuccess() returns true even when result is null.
		return new Response<T>(result, cacheEntry);
	}

	/**
	 * Returns a failed response containing the given error code and an optional
	 * localized message display to the user.
	 */
	public static <T> Response<T> error(VolleyError error) {
		// result and cacheEntry stay null; only the error is carried.
		return new Response<T>(error);
	}

	/** Parsed response, or null in the case of error. */
	public final T result;

	/** Cache metadata for this response, or null in the case of error. */
	public final Cache.Entry cacheEntry;

	/** Detailed error information if <code>errorCode != OK</code>. */
	public final VolleyError error;

	/** True if this response was a soft-expired one and a second one MAY be coming. */
	public boolean intermediate = false;

	/**
	 * Returns whether this response is considered successful.
	 */
	public boolean isSuccess() {
		return error == null;
	}

	/**
	 * Constructors are private, so success and error are the only ways to build a Response.
	 */
	private Response(T result, Cache.Entry cacheEntry) {
		this.result = result;
		this.cacheEntry = cacheEntry;
		this.error = null;
	}

	private Response(VolleyError error) {
		this.result = null;
		this.cacheEntry = null;
		this.error = error;
	}
}
