package com.alsavo.widget.video.exception;

/**
 * The video could not be uploaded.
 */
public class DDVideoUploadException extends Exception {
	public DDVideoUploadException(String message) {
		super(message);
	}
}
