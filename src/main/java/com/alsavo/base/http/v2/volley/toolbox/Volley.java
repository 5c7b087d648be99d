package com.alsavo.base.http.v2.volley.toolbox;

import android.content.Context;

import com.alsavo.base.http.v2.volley.RequestQueue;

/** Builds the request queue. */
public class Volley {

	public static RequestQueue newRequestQueue(Context context, HttpStack stack) {
		return new RequestQueue(new MemoryCache(64), new BasicNetwork(stack == null ? new OkHttpStack() : stack));
	}

	public static RequestQueue newRequestQueue(Context context) {
		return newRequestQueue(context, null);
	}
}
