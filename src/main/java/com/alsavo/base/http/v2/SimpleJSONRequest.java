/*
 * Sends a JSON text in UTF-8 and turns the reply into a JSONObject, a JSONArray or a String,
 * chosen by its first non-blank character. The constructor turns caching off.
 */
package com.alsavo.base.http.v2;

import com.alsavo.base.http.v2.volley.NetworkResponse;
import com.alsavo.base.http.v2.volley.ParseError;
import com.alsavo.base.http.v2.volley.Request;
import com.alsavo.base.http.v2.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends a JSON text body and hands the answer on as a JSONObject ("{..."), a JSONArray ("[...")
 * or else the plain text.
 */
public class SimpleJSONRequest<T> extends Request<T> {

	private final String mRequestBody;
	private final Response.Listener<T> mListener;
	private Map<String, String> mHeaders = new HashMap<String, String>();

	public SimpleJSONRequest(int method, String url, String requestBody, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mRequestBody = requestBody;
		mListener = listener;
		setShouldCache(false);
	}

	public void setHeaders(Map<String, String> headers) {
		// A null map is replaced by an empty one, so getHeaders never returns null.
		mHeaders = headers == null ? new HashMap<String, String>() : headers;
	}

	@Override
	public Map<String, String> getHeaders() {
		return mHeaders;
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=utf-8";
	}

	@Override
	public byte[] getBody() {
		try {
			// A null or empty body yields null rather than an empty array.
			return mRequestBody == null || mRequestBody.length() == 0 ? null : mRequestBody.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String text = new String(response.data, "UTF-8").trim();
			Object result = text;
			// For example, " [1,2]" trims to an array and "ok" stays text; malformed JSON such as
			// "{a" ends in a ParseError.
			if (text.startsWith("{")) {
				result = new JSONObject(text);
			} else if (text.startsWith("[")) {
				result = new JSONArray(text);
			}
			// The cast is unchecked, so T must match the type the reply takes, or a
			// ClassCastException follows where the listener uses it.
			return Response.success((T) result, null);
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	public void deliverResponse(T response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
}
