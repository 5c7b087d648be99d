/*
 * Transport failure type; NetCode maps it to NET_ERROR with its own message, unless the response
 * body carries an error code.
 */
package com.alsavo.base.http.v2.volley;

/** A request failure: see VolleyError. */
@SuppressWarnings("serial")
public class NetworkError extends VolleyError {
	public NetworkError() {
		super();
	}

	public NetworkError(NetworkResponse response) {
		super(response);
	}

	public NetworkError(Throwable cause) {
		super(cause);
	}

	public NetworkError(String message) {
		super(message);
	}
}
