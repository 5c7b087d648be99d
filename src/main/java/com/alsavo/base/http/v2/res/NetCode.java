/*
 * Turns a failed v2 request into a numeric code and a message for the user. The Throwable
 * constructor first tries the error fields of the server's JSON body when the error carries a
 * response. Only if that fails does it map the error's class to one of the four constants, with
 * text from the app's resources.
 */
package com.alsavo.base.http.v2.res;

import com.alsavo.base.R;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.v2.volley.AuthFailureError;
import com.alsavo.base.http.v2.volley.NetworkError;
import com.alsavo.base.http.v2.volley.ServerError;
import com.alsavo.base.http.v2.volley.TimeoutError;
import com.alsavo.base.http.v2.volley.VolleyError;

import org.json.JSONObject;

/**
 * Failure of a v2 request: a code and the message shown to the user. Built from a server error
 * ({"error_code", "error_message"} in the body is preferred), a transport error or an exception.
 */
public class NetCode {

	public static final int NET_ERROR = 4;
	public static final int SERVER_ERROR = 1;
	public static final int TIMEOUT_ERROR = 2;
	public static final int DATA_ERROR = 3;

	public int code;
	public String msg;

	public NetCode(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	/**
	 * When fromBody succeeds, code and msg already hold the body's values and the class mapping
	 * below is skipped; e.g. a body {"error_code":40001,"error_message":"x"} gives code 40001 and
	 * message "x".
	 */
	public NetCode(Throwable e) {
		if (e instanceof VolleyError && ((VolleyError) e).networkResponse != null
				&& fromBody(((VolleyError) e).networkResponse.data)) {
			return;
		}
		if (e instanceof TimeoutError) {
			code = TIMEOUT_ERROR;
			msg = string(R.string.alsavo_string_392) + "(0x0)";
		} else if (e instanceof NetworkError) {
			code = NET_ERROR;
			msg = string(R.string.alsavo_string_214);
		} else if (e instanceof ServerError || e instanceof AuthFailureError) {
			code = SERVER_ERROR;
			msg = string(R.string.alsavo_string_392) + "(0x1)";
		} else {
			code = DATA_ERROR;
			msg = string(R.string.alsavo_string_392) + "(0x2)";
		}
	}

	/**
	 * Returns false when the body is not JSON, lacks "error_code" or holds a non-integer there;
	 * the fields are then left for the class mapping. A missing "error_message" gives an empty
	 * message.
	 */
	private boolean fromBody(byte[] data) {
		try {
			JSONObject body = new JSONObject(new String(data, "UTF-8"));
			if (body.has("error_code")) {
				code = body.getInt("error_code");
				msg = body.optString("error_message", "");
				return true;
			}
		} catch (Exception ignore) {
		}
		return false;
	}

	/**
	 * Reads from the application's resources, so building a NetCode from an exception needs
	 * DDApplication.getApp() to return the running application.
	 */
	private static String string(int id) {
		return DDApplication.getApp().getString(id);
	}

	@Override
	public String toString() {
		return code + ":" + msg;
	}
}
