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
			// Anything other than Integer, Float or Double is cast to String, so a Long throws
			// here. null fails, and "1.5" fails since '.' is not a digit, and "" passes.
			flag = data != null && TextUtils.isDigitsOnly((String) data);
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
