/*
 * Callbacks for one command run: success, failure and each output line.
 */
package com.alsavo.videocompress.util;

public interface CompressListener {
    void onExecSuccess(String message);

    void onExecFail(String reason);

    void onExecProgress(String message);
}
