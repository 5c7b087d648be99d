/*
 * Thin wrappers that run Validation with Certify rules. isValid accepts only strings and JSON
 * values. Null or any other type (e.g. an Integer) gives false. A string is trimmed before the
 * empty check, and a JSONObject or JSONArray is serialized and then checked as a string.
 */
package com.alsavo.manager.publish.utils;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.manager.publish.validate.Certify;
import com.alsavo.manager.publish.validate.Validation;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 有效性验证助手类
 */
public class ValidateHelper {

	public static boolean isValid(Object value) {
		if (value == null) {
			return false;
		}
		if (value instanceof String) {
			return Validation.validate(((String) value).trim()).using(Certify.empty()).isItValid();
		}
		if (value instanceof JSONObject || value instanceof JSONArray) {
			return isValid(DDJsonUtils.toJson(value));
		}
		return false;
	}

	public static boolean isNumber(Object value) {
		return Validation.validate(value).using(Certify.number()).isItValid(true);
	}

	public static boolean isObjectType(String value) {
		return Validation.validate(value).using(Certify.empty(), Certify.object()).isItValid(true);
	}

	public static boolean isArrayType(String value) {
		return Validation.validate(value).using(Certify.empty(), Certify.array()).isItValid(true);
	}
}
