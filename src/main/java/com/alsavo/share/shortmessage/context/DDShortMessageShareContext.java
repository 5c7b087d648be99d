/*
 * Handles an SMS share URI. openUri parses the query into a map and passes it to share, which
 * reads the title, brief, url, lon, lat, image and imgpath entries as strings and forwards them,
 * with the callback, to ShortMessageShareUtils.doShare. A null map makes share do nothing, and
 * openUri always returns null.
 */
package com.alsavo.share.shortmessage.context;

import android.net.Uri;

import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDUriParser;
import com.alsavo.share.shortmessage.utils.ShortMessageShareUtils;

import java.util.Map;

public class DDShortMessageShareContext implements DDUriContext {

	@Override
	public Object openUri(final DDContext context, final Uri uri, final DDUriCallback callback, Object sender) {
		final Map<String, Object> paramsMap = DDUriParser.getParamsMap(uri);
		share(context, paramsMap, callback, sender);
		return null;
	}

	public void share(final DDContext context, final Map<String, Object> params, final DDUriCallback callback, Object sender) {
		if (params != null) {
			String title = (String) params.get("title");
			String brief = (String) params.get("brief");
			String url = (String) params.get("url");
			String lon = (String) params.get("lon");
			String lat = (String) params.get("lat");
			// The "image" entry is held in turl and passed before imgpath, matching the order used
			// by the email handler.
			String turl = (String) params.get("image");
			String imgpath = (String) params.get("imgpath");

			ShortMessageShareUtils.doShare(context.mContext, title, brief, url, lon, lat, turl, imgpath, callback);
		}
	}
}
