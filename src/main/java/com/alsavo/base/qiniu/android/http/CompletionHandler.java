/*
 * Callback receiving a response info object and a JSON body on completion.
 */
package com.alsavo.base.qiniu.android.http;

import org.json.JSONObject;

public interface CompletionHandler {
	public void complete(ResponseInfo rinfo, JSONObject response);
}
