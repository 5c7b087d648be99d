package com.alsavo.app.uri;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDModuleUriRepo;

/**
 * Default context of the alsavo scheme (assets/uri/core.json, host "alsavo:"): it gets every
 * alsavo:// uri whose host has no context of its own. "alsavo://none" does nothing; a host that
 * names a function page of the app opens that page's uri; anything else is only logged.
 */
public class DDCoreContext implements DDUriContext {

	private static final String TAG = "DDCoreContext";

	@Override
	public Object openUri(DDContext context, Uri uri, DDUriCallback uricallback, Object object0) {
		if (uri == null || TextUtils.isEmpty(uri.getHost()) || TextUtils.equals("none", uri.getHost())) {
			return null;
		}
		Uri moduleUri = DDModuleUriRepo.getModuleUriIfExistFuncPage(uri);
		if (moduleUri != null && !TextUtils.equals(moduleUri.toString(), uri.toString())) {
			return DDUriController.openUri(context, moduleUri, uricallback, object0);
		}
		Log.w(TAG, "no context for uri: " + uri);
		return null;
	}
}
