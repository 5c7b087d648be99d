/*
 * Checked exception whose four constructors hand an optional message and an optional cause
 * directly to Exception.
 */
package com.alsavo.commons.v3.exception;

public class DDException extends Exception {

	private static final long serialVersionUID = -8010449634656035321L;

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
