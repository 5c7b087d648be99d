/*
 * Handles a bridge data string, given a CallBackFunction that takes a string result.
 */
package com.alsavo.baseui.webview;

public interface BridgeHandler {

	void handler(String data, CallBackFunction function);

}
