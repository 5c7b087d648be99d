/*
 * Holds the settings for one upload and fills in defaults at construction, so readers never see a
 * null params map or a blank mime type.
 */
package com.alsavo.base.qiniu.android.storage;

import java.util.HashMap;
import java.util.Map;

/** Extra form fields ("x:" names), mime type, crc check, progress and cancellation of an upload. */
public final class UploadOptions {

	final Map<String, String> params;
	final String mimeType;
	final boolean checkCrc;
	final UpProgressHandler progressHandler;
	final UpCancellationSignal cancellationSignal;

	public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
			UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
		// A caller's map is stored as the same reference; only a null map is replaced by an empty
		// one.
		this.params = params == null ? new HashMap<String, String>() : params;
		// A null or empty type falls back to the generic binary type.
		this.mimeType = mimeType == null || mimeType.length() == 0 ? "application/octet-stream" : mimeType;
		this.checkCrc = checkCrc;
		this.progressHandler = progressHandler;
		this.cancellationSignal = cancellationSignal;
	}
}
