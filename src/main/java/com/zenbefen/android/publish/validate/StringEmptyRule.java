/*
 * Rule that passes only non-blank values: null, "", "null" in any letter case, a string of two
 * double quotes, and "[]" all fail.
 */
package com.zenbefen.android.publish.validate;

/**
 * 
 * @Title: StringEmptyRule.java
 * @Description: TODO(校验是否为空、null、null字符串等)
 *
 */
public class StringEmptyRule implements Certifiable<String> {


	@Override
	public boolean validate(String data) {		
		//杜绝类似"null"、"Null"等情况
		boolean isString = data != null && data.length() != 0;
		//nullString
		if(isString && data.toLowerCase().contains("null")){
			// Only an exact match fails, so "nullable" still passes.
			if("null".equalsIgnoreCase(data)){
				isString=false;
			}
		}
		return ((isString && !"".equals(data) && !"\"\"".equals(data)) && !"[]".equals(data));
	}

	@Override
	public Certifiable withMessage(String message) {
		return null;
	}

	@Override
	public String getMessage() {
		return "String empty";
	}

}
