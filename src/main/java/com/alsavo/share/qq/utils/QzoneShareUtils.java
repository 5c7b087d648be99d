/*
 * Builds and sends a ShareSDK share to Qzone. A non-empty shareType is mapped to a number by
 * DDShareTypeUtils. A result of 6 makes url a file path under that share type. Any other result
 * makes url the title link, falling back to DDConfig's share URL when url is empty. Title, text,
 * app info from DDShareUtils and one image are then set and the Qzone flags added. Only a
 * completed share reports callback.success(null), and exceptions are printed and swallowed.
 */
package com.alsavo.share.qq.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qzone.QZone;

import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.sharebase.share.DDShareTypeUtils;
import com.alsavo.sharebase.share.DDShareUtils;

import java.util.HashMap;

public class QzoneShareUtils {

	public static void doShare(Context context, String title, String brief, String url, String lon, String lat, String image, String turl, String shareType, final DDUriCallback callback) {
		try {
			Platform.ShareParams sp = new Platform.ShareParams();
			//判断是否是APP内的分享
			if (!TextUtils.isEmpty(shareType)) {
				// For example, a shareType that maps to 6 sets share type 6 and the file path to
				// url, and no title URL is set in this branch.
				if (DDShareTypeUtils.getShareType(shareType) == 6) {
					sp.setShareType(DDShareTypeUtils.getShareType(shareType));
					sp.setFilePath(url);
				} else {
					if (!TextUtils.isEmpty(url)) {
						sp.setTitleUrl(url);
					} else {
						sp.setTitleUrl(DDConfig.getShareUrl());
					}
				}
			}
			sp.setTitle(title);
			sp.setText(brief);
			// Runs for every share type with the raw url, after title and text are set.
			DDShareUtils.setAppInfo(sp, url);
			// Image order: a non-empty image URL, then turl as a local path, otherwise the literal
			// "test"; an image string containing "qiniu" is first replaced by the parsed DDImage's
			// toString().
			if (!TextUtils.isEmpty(image)) {
				if (image.contains("qiniu")) {
					DDImage bean = DDJsonUtils.parseBean(image, DDImage.class);
					image = bean != null ? bean.toString() : null;
				}
				sp.setImageUrl(image);
			} else if (!TextUtils.isEmpty(turl)) {
				sp.setImagePath(turl);
			} else {
				sp.setImageUrl("test");
			}
			Platform plat = DDShareUtils.getPlat(QZone.NAME);
			sp.setCustomFlag(DDShareUtils.getFlags(QZone.NAME));
			plat.setPlatformActionListener(new PlatformActionListener() {
				// Errors and cancels are ignored, so the callback fires only on completion.
				public void onError(Platform arg0, int arg1, Throwable arg2) {

				}

				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
					if (callback != null) {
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
