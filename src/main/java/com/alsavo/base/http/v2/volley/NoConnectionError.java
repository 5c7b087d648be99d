package com.alsavo.base.http.v2.volley;

/**
 * Indicates that there was no connection.
 */
@SuppressWarnings("serial")
public class NoConnectionError extends NetworkError {
	/**
	 * Subclassing NetworkError means handlers that catch NetworkError also receive this.
	 */
	public NoConnectionError() {
		super();
	}

	public NoConnectionError(Throwable exception) {
		super(exception);
	}
}
