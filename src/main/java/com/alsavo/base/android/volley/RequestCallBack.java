package com.alsavo.base.android.volley;

import com.alsavo.base.http.NetCode;

/**
 * Callback of DDHttp requests: onResponse gets the raw text; subclasses parse it and report
 * through onSuccess / onFail; transport failures arrive in onError.
 */
public class RequestCallBack<T> {

	/** The raw response text, as kept by the parsing subclasses. */
	public String data;

	/** The "data" part of a {code, msg, data} result. */
	public String resultData;

	public String getResultData() {
		return resultData;
	}

	public String getData() {
		return data;
	}

	public void onResponse(String data) {
	}

	public void onError(NetCode code) {
	}

	protected void onSuccess(int code, String data) {
	}

	protected void onSuccess(int code, String msg, String data) {
	}

	protected void onFail(int code, String msg) {
	}

	public void onUploadProgress(int bytesWritten, int bytesTotal) {
	}
}
