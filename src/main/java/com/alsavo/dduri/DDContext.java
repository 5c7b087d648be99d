package com.alsavo.dduri;

import android.content.Context;

/**
 * What a uri context receives: the android Context that opens the uri and the caller (a DDView,
 * for example) that asked for it.
 */
public class DDContext {

	public Context mContext;

	public Object mCaller;

	public DDContext() {
	}

	public DDContext(Context context) {
		mContext = context;
	}
}
