/*
 * Completion callback that also receives the key alongside response info and JSON.
 */
package com.alsavo.base.qiniu.android.storage;

import com.alsavo.base.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
	public void complete(String key, ResponseInfo info, JSONObject response);
}
