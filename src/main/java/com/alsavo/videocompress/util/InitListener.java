/*
 * Reports whether an executable binary was found for later commands.
 */
package com.alsavo.videocompress.util;

public interface InitListener {
    void onLoadSuccess();

    void onLoadFail(String reason);
}
