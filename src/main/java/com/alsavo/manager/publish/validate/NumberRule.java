/*
 * Accepts boxed Integer, Float or Double values, and otherwise any object whose toString is
 * non-empty and made only of digits.
 */
package com.alsavo.manager.publish.validate;

import android.text.TextUtils;

public class NumberRule implements Certifiable<Object> {
    @Override
    public boolean validate(Object input) {
        if (input instanceof Integer) {
            return true;
        } else if (input instanceof Float) {
            return true;
        } else if (input instanceof Double) {
            return true;
        } else if (input == null || TextUtils.isEmpty(input.toString()) || !TextUtils.isDigitsOnly(input.toString())) {
            return false;
        }
        return true;
    }

    @Override
    public String getMessage() {
        return "Not number";
    }

    @Override
    public Certifiable withMessage(String message) {
        return null;
    }
}
