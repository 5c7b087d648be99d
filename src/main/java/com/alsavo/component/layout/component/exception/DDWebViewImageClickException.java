package com.alsavo.component.layout.component.exception;

/**
 * A web view component has an image click event but no html or no image to click.
 */
public class DDWebViewImageClickException extends RuntimeException {
	public DDWebViewImageClickException(String message) {
		super(message);
	}
}
