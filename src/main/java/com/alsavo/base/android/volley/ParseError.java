package com.alsavo.base.android.volley;

/** A request failure: see VolleyError. */
@SuppressWarnings("serial")
public class ParseError extends VolleyError {
	public ParseError() {
		super();
	}

	public ParseError(NetworkResponse response) {
		super(response);
	}

	public ParseError(Throwable cause) {
		super(cause);
	}

	public ParseError(String message) {
		super(message);
	}
}
