/*
 * Cancellation check interface with a nested IOException subtype for cancellation.
 */
package com.alsavo.base.qiniu.android.http;

import java.io.IOException;

public interface CancellationHandler {
	public static class CancellationException extends IOException {

	}

	boolean isCancelled();
}
