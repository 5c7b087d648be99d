/*
 * Single-method callback that accepts one String through onCallBack.
 */
package com.alsavo.baseui.webview;

public interface CallBackFunction {
    void onCallBack(String data);
}
