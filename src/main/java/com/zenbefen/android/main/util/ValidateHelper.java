/*
 * Turns the Validation/Certify rule chains into boolean checks. isValid trims a string and applies
 * the empty rule, and checks a JSONObject or JSONArray through its string form. isNumber,
 * isObjectType and isArrayType pair the empty rule with a number, object or array rule and
 * evaluate with isItValid(true).
 */
package com.zenbefen.android.main.util;

import com.zenbefen.android.publish.validate.Certify;
import com.zenbefen.android.publish.validate.Validation;

import org.json.JSONArray;
import org.json.JSONObject;

public class ValidateHelper {

    /**
     * Null, and any type other than String, JSONObject or JSONArray, give false.
     */
    public static boolean isValid(Object obj) {
        boolean isValid = false;

        if (obj != null) {
            if (obj instanceof String) {
                String val = (String) obj;
                Validation validation = Validation.validate(val.trim()).using(Certify.empty());
                isValid = validation.isItValid();
            } else if (obj instanceof JSONObject || obj instanceof JSONArray) {
                // The JSON value is turned into a string and sent back through the String branch,
                // so it gets the same trim and empty check.
                isValid = isValid(obj.toString());
            }

        }

        return isValid;
    }

    public static boolean isNumber(Object obj) {

        Validation validation = Validation.validate(obj).using(Certify.empty(), Certify.number());
        return validation.isItValid(true);
    }

    public static boolean isObjectType(String obj) {
        Validation validation = Validation.validate(obj).using(Certify.empty(), Certify.object());

        return validation.isItValid(true);
    }

    public static boolean isArrayType(String obj) {

        Validation validation = Validation.validate(obj).using(Certify.empty(), Certify.array());

        return validation.isItValid(true);
    }

}
