package com.alsavo.app.download.callback;

import com.alsavo.app.download.bean.DDDownloadBean;

/**
 * A screen's listener on one download, called on the main thread. The default does nothing.
 */
public class DDDownloadListener {

	public void onPre(long totalSize) {
	}

	public void onStart(long totalSize) {
	}

	public void onPause(long currentLocation) {
	}

	public void onProgress(long totalSize, long currentLocation) {
	}

	public void onComplete() {
	}

	public void onFail(String url) {
	}

	public void onUpdateSpeed(DDDownloadBean speedBean, long speed) {
	}
}
