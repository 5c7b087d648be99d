/*
 * Callbacks for a compress run: start, progress value, success and failure.
 */
package com.alsavo.videocompress.util;

public interface DDVideoCompressCallback {
    void onStart();

    void onProgress(float progress);

    void onSuccess();

    void onFail(String reason);
}
