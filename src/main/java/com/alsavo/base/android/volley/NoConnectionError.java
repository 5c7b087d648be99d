package com.alsavo.base.android.volley;

/** A request failure: see VolleyError. */
@SuppressWarnings("serial")
public class NoConnectionError extends NetworkError {
	public NoConnectionError() {
		super();
	}

	public NoConnectionError(NetworkResponse response) {
		super(response);
	}

	public NoConnectionError(Throwable cause) {
		super(cause);
	}

	public NoConnectionError(String message) {
		super(message);
	}
}
