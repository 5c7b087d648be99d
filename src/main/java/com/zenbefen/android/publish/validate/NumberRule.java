package com.zenbefen.android.publish.validate;

import android.text.TextUtils;

public class NumberRule implements Certifiable<Object>{
	
	@Override
	public boolean validate(Object data) {
		boolean flag;
		if (data instanceof Integer || data instanceof Float
				|| data instanceof Double) {
			flag = true;
		} else {
			// Anything other than Integer, Float or Double is checked by its string form, so a Long
			// passes. null and "" fail, and "1.5" fails since '.' is not a digit.
			flag = data != null && !TextUtils.isEmpty(data.toString()) && TextUtils.isDigitsOnly(data.toString());
		}
		return flag;
	}

	@Override
	public Certifiable withMessage(String message) {
		return null;
	}

	@Override
	public String getMessage() {
		return "Not number";
	}

}
