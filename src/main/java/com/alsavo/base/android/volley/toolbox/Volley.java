package com.alsavo.base.android.volley.toolbox;

import android.content.Context;

import com.alsavo.base.android.volley.RequestQueue;

/** Builds the request queue. */
public class Volley {

	public static RequestQueue newRequestQueue(Context context) {
		return new RequestQueue(new MemoryCache(64), new BasicNetwork());
	}
}
