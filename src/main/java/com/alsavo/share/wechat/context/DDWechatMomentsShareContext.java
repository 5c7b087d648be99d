/*
 * Handles a WeChat Moments share request that arrives as a URI. openUri parses the URI into a map
 * and passes it to share, which reads the stored "wxRegiste" flag. If the flag is unset, it opens
 * the WeChat registration URI, reads the flag again and shows a toast if it is still unset. It
 * then returns without sharing. If the flag is set, the string parameters go to
 * WechatMomentShareUtils.doShare, and a null map produces a toast instead.
 */
package com.alsavo.share.wechat.context;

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
import com.alsavo.share.wechat.R;
import com.alsavo.share.wechat.utils.WechatMomentShareUtils;

import java.util.Map;

public class DDWechatMomentsShareContext implements DDUriContext {

	@Override
	public Object openUri(DDContext flipboardContext, Uri uri, DDUriCallback uriCallback, Object sender) {
		Map<String, Object> paramsMap = DDUriParser.getParamsMap(uri);
		share(flipboardContext, paramsMap, uriCallback, sender);
		// Always returns null; results reach the caller only through uriCallback.
		return null;
	}

	public void share(DDContext flipContext, Map<String, Object> paramsMap, DDUriCallback uriCallback, Object sender) {
		boolean hasInstall = DDRegisteSharePreference.getSp().getBoolean("wxRegiste");
		if (!hasInstall) {
			DDUriController.openUri(flipContext.mContext,
					DDUriBuilder.builder("alsavo://share/registe_wechat", DDPlantUtils.getWechatMap()));
			boolean hasInstal = DDRegisteSharePreference.getSp().getBoolean("wxRegiste");
			if (!hasInstal) {
				DDToast.showToast(flipContext.mContext.getString(R.string.alsavo_string_567,
						flipContext.mContext.getString(R.string.alsavo_string_436)));
			}
			// This return runs even when the second read finds the flag set, so a request that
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
			// share_type and extra_url are passed on as raw strings; a key missing from the map
			// gives null.
			String type = (String) paramsMap.get("share_type");
			String extraUrl = (String) paramsMap.get("extra_url");
			WechatMomentShareUtils.doShare(flipContext.mContext, title, brief, url, lon, lat, image, imgPath, type,
					extraUrl, uriCallback);
		} else {
			DDToast.showToast(flipContext.mContext.getString(R.string.alsavo_string_568,
					flipContext.mContext.getString(R.string.alsavo_string_436)));
		}
	}
}
