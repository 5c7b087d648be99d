/*
 * Opens a detail tagged "tuji". openUri parses the URI query into a map, tuji overwrites model_ui
 * in it, and the base doDetailAction builds a fragment or launches the detail activity. A
 * query-less URI gives a null map, so nothing is tagged or launched.
 */
package com.alsavo.dduri.context.details;

import android.net.Uri;

import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDUriParser;

import java.util.Map;

public class DDTujiContext extends DDDetailContextBase{
	private static final String TAG = "DDTujiContext";

	@Override
	public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object sender) {
		Map<String, Object> params = DDUriParser.getParamsMap(uri);
		return tuji(context,params, callback, sender);
	}

	public Object tuji(DDContext context, Map<String, Object> params, DDUriCallback callback, Object sender) {
		if (params != null) {
			params.put("model_ui", "tuji");
		}
		return doDetailAction(context, params, callback, sender);
	}
}
