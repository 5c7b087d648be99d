/*
 * Declares the library's checked exception; each constructor passes its message, its cause or both
 * straight to Exception.
 */
package com.alsavo.base.exception;

/**
 * Checked exception of the base library.
 */
public class DDException extends Exception {

	private static final long serialVersionUID = 1L;

	public DDException() {
		super();
	}

	public DDException(String detailMessage) {
		super(detailMessage);
	}

	public DDException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DDException(Throwable throwable) {
		super(throwable);
	}
}
