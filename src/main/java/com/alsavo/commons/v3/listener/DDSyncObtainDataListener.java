package com.alsavo.commons.v3.listener;

/**
 * Result of a value that may have to be fetched before it is known (location, global data).
 */
public interface DDSyncObtainDataListener {

	void onObtainData(String data);

	void onObtainFail(String errorMsg);
}
