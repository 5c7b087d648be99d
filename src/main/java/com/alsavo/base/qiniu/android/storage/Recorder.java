/*
 * Keyed byte-array store that can save, load and remove entries.
 */
package com.alsavo.base.qiniu.android.storage;

public interface Recorder {
	public void set(String key, byte[] data);

	public byte[] get(String key);

	public void del(String key);
}
