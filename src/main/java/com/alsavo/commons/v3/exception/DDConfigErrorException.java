package com.alsavo.commons.v3.exception;

/**
 * A view config that can't be shown as it is (e.g. a form row without a usable widget).
 */
public class DDConfigErrorException extends Exception {

	private final Object config;

	public DDConfigErrorException(Object config) {
		super("config error: " + config);
		this.config = config;
	}

	public Object getConfig() {
		return config;
	}
}
