package com.alsavo.app.download.callback;

/**
 * Told the state of the download list: DDDownloadManager.TASKS_NO_DOWNLOAD,
 * TASKS_HAVE_DOWNLOADING or TASKS_NO_DOWNLOADING.
 */
public interface DDDownloadTasksStateListener {

	void onStateChange(int currentState);
}
