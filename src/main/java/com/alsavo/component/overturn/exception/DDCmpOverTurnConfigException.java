package com.alsavo.component.overturn.exception;

/**
 * The over turn component's config cannot be used (e.g. over_turn_count is not above 0).
 */
public class DDCmpOverTurnConfigException extends Exception {
	public DDCmpOverTurnConfigException(String message) {
		super(message);
	}
}
