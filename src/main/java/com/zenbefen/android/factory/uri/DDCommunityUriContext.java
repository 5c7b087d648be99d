/*
 * Names the community container page for URI routing, and its post_detail and comment_detail
 * handlers take a context, URI, callback and extra object and return null without acting on them.
 */
package com.zenbefen.android.factory.uri;

import android.content.Context;
import android.net.Uri;

import com.alsavo.baseui.uri.DDPageUriContext;
import com.alsavo.dduri.callback.DDUriCallback;

public class DDCommunityUriContext extends DDPageUriContext {
	@Override
	public String getPageName() {
		return "community_container";
	}

	public Object post_detail(Context context, Uri uri, DDUriCallback callback,
			Object object) {
		return null;
	}

	public Object comment_detail(Context context, Uri uri,
			DDUriCallback callback, Object object) {
		return null;
	}
}
