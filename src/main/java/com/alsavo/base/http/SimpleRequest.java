/*
 * Volley request that returns the response body as a string. A RequestParams object, if set,
 * becomes the body: getBody asks it for an HTTP entity wired to the progress callback, records the
 * entity's content type and serializes the entity into bytes. Headers come from a mutable map that
 * callers fill through getHeaders. The response is decoded with the charset from its headers and
 * handed to the listener.
 */
package com.alsavo.base.http;

import com.alsavo.base.http.v2.volley.AuthFailureError;
import com.alsavo.base.http.v2.volley.NetworkResponse;
import com.alsavo.base.http.v2.volley.ParseError;
import com.alsavo.base.http.v2.volley.Request;
import com.alsavo.base.http.v2.volley.Response;
import com.alsavo.base.android.volley.VolleyLog;
import com.alsavo.base.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class SimpleRequest extends Request<String> {
	/**
	 * 接收器
	 */
	private final Response.Listener<String> mListener;

	/** 可直接进行参数存储 **/
	private RequestParams mParams;

	private HashMap<String, String> mHeaders = new HashMap<String, String>();

	public SimpleRequest(int method, String url, Response.Listener<String> listener, ResponseHandlerInterface requestCallback, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.mListener = listener;
		this.mHandlerInterface = requestCallback;
	}

	public SimpleRequest(String url, Response.Listener<String> listener, ResponseHandlerInterface requestCallback, Response.ErrorListener errorListener) {
		this(Method.GET, url, listener, requestCallback, errorListener);
	}

	/** 解析数据并将结果通知接收器 **/
	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}

	public void setParams(RequestParams params) {
		this.mParams = params;
	}

	/**
	 * Set only as a side effect of getBody, so getBodyContentType reports the params' type only
	 * after getBody has run; before that, or with no params, the superclass default is used.
	 */
	private Header bodyContentType = null;

	/**
	 * 优先使用参数实体的内容类型
	 */
	@Override
	public String getBodyContentType() {
		if (bodyContentType != null) {
			return bodyContentType.getValue();
		} else {
			return super.getBodyContentType();
		}
	}

	/***
	 * 文件上传进度处理
	 */
	private ResponseHandlerInterface mHandlerInterface;

	/**
	 * 处理具体参数组装
	 */
	@Override
	public byte[] getBody() throws AuthFailureError {
		// Without params the body is null; when writing the entity fails, an error is thrown.
		if (mParams != null) {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Passing the progress callback lets the entity report bytes written while it is
				// serialized below.
				HttpEntity entity = mParams.getEntity(mHandlerInterface);
				bodyContentType = entity.getContentType();
				entity.writeTo(bos);
				return bos.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
				throw new AuthFailureError(e);
			}
		} else {
			return null;
		}
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			String parsed;
			try {
				// Falls back to the platform default charset when the header names an unsupported
				// one.
				parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			} catch (UnsupportedEncodingException e) {
				parsed = new String(response.data);
			}
			return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
		} catch (OutOfMemoryError e) {
			// A body too large to hold as a string is logged and returned as a ParseError instead
			// of crashing the request thread.
			VolleyLog.e("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
			return Response.error(new ParseError(e));
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Returns the live map rather than a copy, so callers such as DDHttp add headers by
		// mutating it.
		return mHeaders;
	}
}
