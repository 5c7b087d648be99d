/*
 * Callback that reports whether a load succeeded, along with a message.
 */
package com.alsavo.manager.preview.common;

public interface ILoadFinish {
    void onLoadFinish(boolean success, String message);
}
