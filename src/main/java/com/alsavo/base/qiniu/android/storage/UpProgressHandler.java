/*
 * Progress callback reporting a key together with a double percentage value.
 */
package com.alsavo.base.qiniu.android.storage;

public interface UpProgressHandler {
	public void progress(String key, double percent);
}
