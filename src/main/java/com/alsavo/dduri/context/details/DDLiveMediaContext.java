/*
 * Opens a live-media detail. openUri parses the URI query into a map, livmedia overwrites model_ui
 * with "livmedia", and the base doDetailAction returns a fragment or launches the detail activity.
 * A URI with no query gives a null map, which skips the tag and launches nothing.
 */
package com.alsavo.dduri.context.details;

import android.net.Uri;

import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDUriParser;

import java.util.Map;

public class DDLiveMediaContext extends DDDetailContextBase {
	private static final String TAG = "DDLiveMediaContext";

	@Override
	public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object sender) {
		Map<String, Object> params = DDUriParser.getParamsMap(uri);
		return livmedia(context,params, callback, sender);
	}

	public Object livmedia(DDContext context, Map<String, Object> params, DDUriCallback callback, Object sender) {
		if (params != null) {
			params.put("model_ui", "livmedia");
		}
		return doDetailAction(context, params, callback, sender);
	}

}
