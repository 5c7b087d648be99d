/*
 * Holds a parsed response envelope of code, msg and data, read from raw JSON text.
 */
package com.alsavo.base.http.data;

import com.alsavo.base.R;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.utils.DDJsonUtils;

import org.json.JSONObject;

public class ResultBean {
	public int code;
	public String msg;
	public String data;
	public int total;

	public ResultBean() {
	}

	public ResultBean(String result) {
		try {
			JSONObject object = new JSONObject(result);
			code = Integer.parseInt(DDJsonUtils.parseJsonBykey(object, "code"));
			msg = DDJsonUtils.parseJsonBykey(object, "msg");
			data = DDJsonUtils.parseJsonBykey(object, "data");
		} catch (Exception e) {
			// Any failure, such as invalid JSON or a non-numeric code, gives code -1 with a
			// localized message and leaves data null, so callers see a failure code instead of an
			// exception.
			code = -1;
			msg = DDApplication.getApp().getString(R.string.alsavo_string_418);
		}
	}

}
