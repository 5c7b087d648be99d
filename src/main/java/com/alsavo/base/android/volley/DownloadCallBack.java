package com.alsavo.base.android.volley;

import com.alsavo.base.http.NetCode;

/**
 * Callback of DDHttp.download: progress in percent, the saved file, a failure, or onCancel when
 * the file was already downloaded.
 */
public class DownloadCallBack<T> {

	public void getData(T data) {
	}

	public void progress(int percentage) {
	}

	public void onError(NetCode code) {
	}

	public void onCancel() {
	}
}
