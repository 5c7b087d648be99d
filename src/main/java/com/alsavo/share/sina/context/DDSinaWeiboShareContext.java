/*
 * Handles a Sina Weibo share request that arrives as a URI. openUri turns the URI's parameters
 * into a map and passes it to share, which first reads the stored "sinaRegiste" flag. If the flag
 * is unset, it opens the Sina registration URI, calls setAppInfo, reads the flag again and shows a
 * toast if it is still unset. It then returns without sharing. If the flag is set, the string
 * parameters go to SinaWeiboShareUtils.doShare.
 */
package com.alsavo.share.sina.context;

import android.net.Uri;

import com.alsavo.baseui.context.DDRegisteSharePreference;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.share.DDPlantUtils;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDUriBuilder;
import com.alsavo.dduri.util.DDUriParser;
import com.alsavo.share.sina.R;
import com.alsavo.share.sina.utils.SinaWeiboShareUtils;

import java.util.Map;

public class DDSinaWeiboShareContext implements DDUriContext {

	@Override
	public Object openUri(DDContext flipboardContext, Uri uri, DDUriCallback uriCallback, Object sender) {
		Map<String, Object> paramsMap = DDUriParser.getParamsMap(uri);
		share(flipboardContext, paramsMap, uriCallback, sender);
		// Always returns null; the result reaches the caller only through uriCallback, which share
		// forwards to doShare.
		return null;
	}

	public void share(DDContext flipContext, Map<String, Object> paramsMap, DDUriCallback uriCallback, Object sender) {
		boolean hasInstalled = DDRegisteSharePreference.getSp().getBoolean("sinaRegiste");
		if (!hasInstalled) {
			DDUriController.openUri(
					flipContext.mContext,
					DDUriBuilder.builder("alsavo://share/registe_sina",
							DDPlantUtils.getSinaMap()));
			DDPlantUtils.setAppInfo(flipContext.mContext);
			boolean hasInstall = DDRegisteSharePreference.getSp().getBoolean("sinaRegiste");
			if (!hasInstall) {
				DDToast.showToast(flipContext.mContext.getString(R.string.alsavo_string_567,
						flipContext.mContext.getString(R.string.alsavo_string_642)));
			}
			// The method returns even when registration has just set the flag, so a request that
			// triggers registration is not shared in the same call.
			return;
		}
		if (paramsMap != null) {
			String title = (String) paramsMap.get("title");
			String brief = (String) paramsMap.get("brief");
			String url = (String) paramsMap.get("url");
			String lon = (String) paramsMap.get("lon");
			String lat = (String) paramsMap.get("lat");
			String image = (String) paramsMap.get("image");
			String imgPath = (String) paramsMap.get("imgpath");
			SinaWeiboShareUtils.doShare(flipContext.mContext, title, brief, url, lon, lat, image, imgPath, uriCallback);
		} else {
			DDToast.showToast(flipContext.mContext.getString(R.string.alsavo_string_568,
					flipContext.mContext.getString(R.string.alsavo_string_643)));
		}
	}
}
