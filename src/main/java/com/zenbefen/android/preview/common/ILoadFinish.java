/*
 * Callback for a config file request, reporting success or an error message.
 */
package com.zenbefen.android.preview.common;

/**
 * 配置文件请求回调
 */
public interface ILoadFinish {

	public void onLoadFinish(boolean isSuccess, String errorMsg);
}
