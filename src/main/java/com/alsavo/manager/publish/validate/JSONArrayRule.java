/*
 * Checks that a string holds a JSON array with org.json, trying a parse only when the first
 * character fits; a failed parse gives false.
 */
package com.alsavo.manager.publish.validate;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONArrayRule implements Certifiable<String> {
    @Override
    public boolean validate(String input) {
        char c;
        // Only a leading '[' is tried, so " [1]" with a leading space fails without any parse.
        c = input.substring( 0, 1 ).toCharArray()[ 0 ];
        if ( c == '[' ) {
            try {
                JSONArray object = new JSONArray(input);
                return true;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public String getMessage() {
        return "Not JSONArray";
    }

    @Override
    public Certifiable withMessage(String message) {
        return null;
    }
}
