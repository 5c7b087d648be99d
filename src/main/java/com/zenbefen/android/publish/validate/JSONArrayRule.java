/*
 * Rule that accepts a string only if it starts with '[' and parses as an org.json JSONArray; a
 * parse failure is printed and reported as false.
 */
package com.zenbefen.android.publish.validate;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 
 * @Title: JSONArrayRule.java
 * @Description: TODO(校验json串是否为jsonarray类型)
 *
 */
public class JSONArrayRule implements Certifiable<String> {

	@Override
	public boolean validate(String data) {
		//避免传入的值长度不够1(空json串)
		if (data == null || data.length() == 0) {
			return false;
		}
		// Only the first character decides whether parsing is tried, so leading whitespace fails.
		char[] json = data.substring(0, 1).toCharArray();
		boolean isJsonArray=true;
		if(json[0] == '['){
			try {
				new JSONArray(data);
			} catch (JSONException e) {
				e.printStackTrace();
				isJsonArray=false;
			}
		}else{
			isJsonArray=false;
		}
		return isJsonArray;
	}

	@Override
	public Certifiable withMessage(String message) {
		return null;
	}

	@Override
	public String getMessage() {
		return "Not JSONArray";
	}

}
