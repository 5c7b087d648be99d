/*
 * Failure type for HTTP 401 or 403 answers, raised by BasicNetwork with the response; NetCode maps
 * it to SERVER_ERROR.
 */
package com.alsavo.base.http.v2.volley;

/** A request failure: see VolleyError. */
@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {
	public AuthFailureError() {
		super();
	}

	public AuthFailureError(NetworkResponse response) {
		super(response);
	}

	public AuthFailureError(Throwable cause) {
		super(cause);
	}

	public AuthFailureError(String message) {
		super(message);
	}
}
