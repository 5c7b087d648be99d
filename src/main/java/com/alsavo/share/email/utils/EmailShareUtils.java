/*
 * Builds a ShareSDK share request for the system email platform and sends it. doShare fills
 * Platform.ShareParams with the title, one image and a body made of brief followed by url. It then
 * adds the flags DDShareUtils keeps for the email platform, registers a listener and calls share.
 * Only a completed share reaches the callback, as success(null). Any exception while building or
 * sending is printed and swallowed, so the caller then gets no callback.
 */
package com.alsavo.share.email.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.system.email.Email;

import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.sharebase.share.DDShareUtils;

import java.util.HashMap;

public class EmailShareUtils {

	public static void doShare(Context context, String title, String brief, String url, String lon, String lat, String turl, String imgpath, final DDUriCallback callback) {
		try {
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(title);
			// Image order: a non-empty turl first, then a non-empty imgpath as a local file path,
			// otherwise an empty image URL.
			if (!TextUtils.isEmpty(turl)) {
				// A turl containing "qiniu" is parsed as JSON into a DDImage and replaced by that
				// bean's toString(); if parsing gives null, the image URL is set to null.
				if (turl.contains("qiniu")) {
					DDImage bean = DDJsonUtils.parseBean(turl, DDImage.class);
					turl = bean != null ? bean.toString() : null;
				}
				sp.setImageUrl(turl);
			} else if (!TextUtils.isEmpty(imgpath)) {
				sp.setImagePath(imgpath);
			} else {
				sp.setImageUrl("");
			}
			// A null part is treated as empty. For example, brief "Read " with a null url gives
			// "Read ".
			sp.setText((brief == null ? "" : brief) + (url == null ? "" : url));
			Platform plat = DDShareUtils.getPlat(Email.NAME);
			sp.setCustomFlag(DDShareUtils.getFlags(Email.NAME));
			plat.setPlatformActionListener(new PlatformActionListener() {
				// Errors and cancels are ignored, so the callback runs only when the share
				// completes.
				public void onError(Platform arg0, int arg1, Throwable arg2) {
				}

				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
					if(callback != null){
						callback.success(null);
					}
				}

				public void onCancel(Platform arg0, int arg1) {
				}
			});
			plat.share(sp);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
