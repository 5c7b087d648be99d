package com.alsavo.base.android.volley;

/** A request failure: see VolleyError. */
@SuppressWarnings("serial")
public class ServerError extends VolleyError {
	public ServerError() {
		super();
	}

	public ServerError(NetworkResponse response) {
		super(response);
	}

	public ServerError(Throwable cause) {
		super(cause);
	}

	public ServerError(String message) {
		super(message);
	}
}
