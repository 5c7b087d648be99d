/*
 * Callback for byte progress, given the bytes written so far and the total.
 */
package com.alsavo.base.http;

/**
 * 请求结果的接口处理
 * 
 */
public interface ResponseHandlerInterface {

	void sendProgressMessage(int bytesWritten, int bytesTotal);
}
