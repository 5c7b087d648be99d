/*
 * Handles a Qzone share URI. Before sharing, it checks the "qqRegiste" flag and, if needed,
 * triggers QQ registration, then stops with a toast if the flag is still false. With a map, it
 * passes the string entries plus a "share_type" entry to QzoneShareUtils.doShare; share_type
 * decides how url is used there. A null map shows the missing-data toast, with "QQ" joined to
 * another string resource as its argument.
 */
package com.alsavo.share.qq.context;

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
import com.alsavo.share.qq.R;
import com.alsavo.share.qq.utils.QzoneShareUtils;

import java.util.Map;

public class DDQzoneShareContext implements DDUriContext {

	@Override
	public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object sender) {
		qzone(context, DDUriParser.getParamsMap(uri), callback, sender);
		return null;
	}

	public void qzone(DDContext context, Map<String, Object> params, DDUriCallback callback, Object sender) {
		// Qzone reads the same "qqRegiste" key as the QQ handler, so one registration satisfies
		// both.
		boolean qqRegiste = DDRegisteSharePreference.getSp().getBoolean("qqRegiste");
		if (!qqRegiste) {
			DDUriController.openUri(context.mContext, DDUriBuilder.builder("alsavo://share/registe_qq", DDPlantUtils.getQQMap()));
			DDPlantUtils.setAppInfo(context.mContext);
			// Re-read immediately after the registration URI is opened and app info is set; if
			// still false, the not-registered toast is shown and the method returns.
			qqRegiste = DDRegisteSharePreference.getSp().getBoolean("qqRegiste");
			if (!qqRegiste) {
				DDToast.showToast(context.mContext.getString(R.string.alsavo_string_567, "QQ"));
				return;
			}
		}
		
		if (params != null) {
			String title = (String) params.get("title");
			String brief = (String) params.get("brief");
			String url = (String) params.get("url");
			String lon = (String) params.get("lon");
			String lat = (String) params.get("lat");
			String turl = (String) params.get("image");
			String imgpath = (String) params.get("imgpath");
			// When share_type is absent or empty, QzoneShareUtils sets neither a title URL nor a
			// file path from url in its share-type branch.
			String shareType = (String) params.get("share_type");

			QzoneShareUtils.doShare(context.mContext, title, brief, url, lon, lat, turl, imgpath, shareType, callback);
		}else{
			DDToast.showToast(context.mContext.getString(R.string.alsavo_string_568, "QQ" + context.mContext.getString(R.string.alsavo_string_526)));
		}
	}

}
