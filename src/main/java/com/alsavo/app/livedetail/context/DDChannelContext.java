/*
 * Turns a detail URI's query parameters into a map and passes them to the inherited detail action
 * only when they mark a fragment request. The map is tagged with model_ui "channel" first; for any
 * other request it returns null.
 */
package com.alsavo.app.livedetail.context;

import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.context.details.DDDetailContextBase;
import com.alsavo.dduri.util.DDUriParser;

import java.util.Map;

public class DDChannelContext extends DDDetailContextBase {
	private static final String TAG = DDChannelContext.class.getSimpleName();
	
	@Override
	public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object opt) {
		Map<String, Object> map = DDUriParser.getParamsMap(uri);
		return channel(context, map, callback, opt);
	}
	
	public Object channel(DDContext context, Map<String, Object> map, DDUriCallback callback, Object opt) {
		String isFragment = (String) map.get("__is_fragment__");
		Object object = null;
		// Only the exact value "1" passes; a missing key gives null, which isEmpty counts as
		// empty, so no detail action runs.
		if (!TextUtils.isEmpty(isFragment) && TextUtils.equals(isFragment, "1")) {
			if (map != null) {
				map.put("model_ui", "channel");
			}
			object = doDetailAction(context, map, callback, opt);
		}
		return object;
	}
	
}
