package com.alsavo.base.exception;

/**
 * A database failure reported to a callback as a DDException.
 */
public class DbException extends DDException {

	private static final long serialVersionUID = 1L;

	public DbException(String detailMessage) {
		super(detailMessage);
	}

	public DbException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DbException(Throwable throwable) {
		super(throwable);
	}
}
