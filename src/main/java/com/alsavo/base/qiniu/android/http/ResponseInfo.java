package com.alsavo.base.qiniu.android.http;

import java.util.Locale;

/** Outcome of an upload request: HTTP status (or a negative client code) and error text. */
public final class ResponseInfo {

	public static final int Cancelled = -2;
	public static final int NetworkError = -1;
	public static final int InvalidArgument = -4;
	public static final int InvalidFile = -3;

	public final int statusCode;
	public final String error;
	public final String host;
	public final double duration;

	public ResponseInfo(int statusCode, String error, String host, double duration) {
		this.statusCode = statusCode;
		this.error = error;
		this.host = host;
		this.duration = duration;
	}

	public boolean isOK() {
		return statusCode == 200 && error == null;
	}

	public boolean isCancelled() {
		return statusCode == Cancelled;
	}

	public boolean isNetworkBroken() {
		return statusCode == NetworkError;
	}

	public boolean isServerError() {
		return statusCode >= 500 && statusCode < 600;
	}

	@Override
	public String toString() {
		return String.format(Locale.ENGLISH, "{ResponseInfo: status:%d, host:%s, duration:%f s, error:%s}", statusCode, host, duration, error);
	}
}
