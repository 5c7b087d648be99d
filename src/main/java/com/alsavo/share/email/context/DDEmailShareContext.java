/*
 * Handles an email share URI. openUri parses the URI's query into a map and hands it to share,
 * which reads the title, brief, url, lon, lat, image and imgpath entries as strings and passes
 * them to EmailShareUtils.doShare. A null map makes share do nothing, and openUri always returns
 * null.
 */
package com.alsavo.share.email.context;

import android.net.Uri;

import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDUriParser;
import com.alsavo.share.email.utils.EmailShareUtils;

import java.util.Map;

public class DDEmailShareContext implements DDUriContext {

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
			// The "image" entry is held as turl; EmailShareUtils prefers it over the local
			// imgpath.
			String turl = (String) params.get("image");
			String imgpath = (String) params.get("imgpath");

			EmailShareUtils.doShare(context.mContext, title, brief, url, lon, lat, turl, imgpath, callback);
		}
	}

}
