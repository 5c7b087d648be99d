package com.alsavo.widget.video.exception;

/**
 * No cache directory for the compressed video.
 */
public class DDVideoGetCachePathException extends Exception {
	public DDVideoGetCachePathException(String message) {
		super(message);
	}
}
