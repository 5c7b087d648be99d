/*
 * Reads an error_code, error_message and result envelope from either a JSONObject or raw JSON
 * text; ok() treats error_code 0 as success.
 */
package com.alsavo.base.http.v2.res;

import com.alsavo.base.R;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.utils.DDJsonUtils;

import org.json.JSONObject;

public class Response {
    public int    error_code;
    public String error_message;
    public String result;


    public boolean ok() {
        // Any nonzero code counts as failure, including the -4 set when parsing fails.
        return error_code == 0;
    }

    public Response(JSONObject jsonObject) {
        try {
            error_code = Integer.parseInt(DDJsonUtils.parseJsonBykey(jsonObject, "error_code"));
            error_message = DDJsonUtils.parseJsonBykey(jsonObject, "error_message");
            result = DDJsonUtils.parseJsonBykey(jsonObject, "result");
        } catch (Exception e) {
            // Any exception, such as a non-numeric error_code, leaves error_code at -4 with a
            // localized message and result null.
            e.printStackTrace();
            error_code = -4;
            error_message = DDApplication.getApp().getString(R.string.alsavo_string_418);
        }
    }

    public Response(String result) {
        try {
            // Fills the same fields as the JSONObject form; invalid JSON text also lands in the -4
            // branch.
            JSONObject object = new JSONObject(result);
            error_code = Integer.parseInt(DDJsonUtils.parseJsonBykey(object, "error_code"));
            error_message = DDJsonUtils.parseJsonBykey(object, "error_message");
            this.result = DDJsonUtils.parseJsonBykey(object, "result");
        } catch (Exception e) {
            e.printStackTrace();
            error_code = -4;
            error_message = DDApplication.getApp().getString(R.string.alsavo_string_418);
        }
    }
}
