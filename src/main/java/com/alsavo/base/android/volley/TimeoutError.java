package com.alsavo.base.android.volley;

/** A request failure: see VolleyError. */
@SuppressWarnings("serial")
public class TimeoutError extends VolleyError {
	public TimeoutError() {
		super();
	}

	public TimeoutError(NetworkResponse response) {
		super(response);
	}

	public TimeoutError(Throwable cause) {
		super(cause);
	}

	public TimeoutError(String message) {
		super(message);
	}
}
