/*
 * Callback receiving progress as a count measured against a total.
 */
package com.alsavo.base.qiniu.android.http;

public interface ProgressHandler {
	public void onProgress(int progress, int total);
}
