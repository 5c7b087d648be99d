/*
 * Rule that accepts a string only if its first character is '{' and it parses as an org.json
 * JSONObject; null, empty, leading-whitespace or unparsable input gives false.
 */
package com.zenbefen.android.publish.validate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Title: JSONObjectRule.java
 * @Description: TODO(校验json串是否为jsonObject类型)
 *
 */
public class JSONObjectRule implements Certifiable<String> {

	@Override
	public boolean validate(String data) {
		boolean isJsonObject=true;
		//避免传入的值长度不够1(空json串)
		if (data == null || data.length() == 0) {
			return false;
		}
		char[] json = data.substring(0, 1).toCharArray();
		if(json[0] == '{'){
			try {
				new JSONObject(data);
			} catch (JSONException e) {
				e.printStackTrace();
				// Parse errors are printed and turned into a failed check, not rethrown.
				isJsonObject=false;
			}
		}else{
			isJsonObject=false;
		}
		return isJsonObject;
	}

	@Override
	public Certifiable withMessage(String message) {
		return null;
	}

	@Override
	public String getMessage() {
		return "Not JSONObject";
	}

}
