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
import com.alsavo.share.qq.utils.QQShareUtils;

import java.util.Map;

public class DDQQShareContext implements DDUriContext {

	@Override
	public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object sender) {
		qq(context, DDUriParser.getParamsMap(uri), callback, sender);
		return null;
	}

	public void qq(DDContext context, final Map<String, Object> params, final DDUriCallback callback, Object sender) {
		boolean qqRegiste = DDRegisteSharePreference.getSp().getBoolean("qqRegiste");
		if (!qqRegiste) {
			DDUriController.openUri(context.mContext, DDUriBuilder.builder("alsavo://share/registe_qq", DDPlantUtils.getQQMap()));
			DDPlantUtils.setAppInfo(context.mContext);
			// The flag is re-read right after the registration steps, so the share goes ahead in
			// this call only if the flag is already true at this point.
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
			// The "image" entry fills QQShareUtils' image parameter, and "imgpath" fills the
			// parameter named turl, which is used there as a local file path.
			String turl = (String) params.get("image");
			String imgpath = (String) params.get("imgpath");

			QQShareUtils.doShare(context.mContext, title, brief, url, lon, lat, turl, imgpath, callback);
		}else{
			DDToast.showToast(context.mContext.getString(R.string.alsavo_string_568, "QQ"));
		}
	}

}
