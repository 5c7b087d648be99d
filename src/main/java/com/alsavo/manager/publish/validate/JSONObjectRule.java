/*
 * Checks that a string holds a JSON object with org.json, trying a parse only when the first
 * character fits; a failed parse gives false.
 */
package com.alsavo.manager.publish.validate;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectRule implements Certifiable<String> {
    @Override
    public boolean validate(String input) {
        char c;
        // Only a leading '{' is tried, so " {}" with a leading space fails without any parse.
        c = input.substring( 0, 1 ).toCharArray()[ 0 ];
        if (c == '{') {
            try {
                JSONObject object = new JSONObject(input);
                return true;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public String getMessage() {
        return "Not JSONObject";
    }

    @Override
    public Certifiable withMessage(String message) {
        return null;
    }
}
