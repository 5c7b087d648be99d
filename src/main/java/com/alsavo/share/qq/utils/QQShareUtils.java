/*
 * Builds and sends a ShareSDK share to QQ. doShare sets the title, a title link that is empty when
 * url is empty, the brief as text, and one image. It then adds the QQ flags from DDShareUtils,
 * registers a listener that reports only completion, as callback.success(null), and calls share.
 * Any exception is printed and swallowed, leaving the callback uncalled.
 */
package com.alsavo.share.qq.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;

import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.sharebase.share.DDShareUtils;

import java.util.HashMap;

public class QQShareUtils {

	public static void doShare(Context context, String title, String brief, String url, String lon, String lat, String image, String turl, final DDUriCallback callback) {
		try {
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(title);
			if (!TextUtils.isEmpty(url)) {
				sp.setTitleUrl(url);
			} else {
				sp.setTitleUrl("");
			}
			sp.setText(brief);
			// Image order: a non-empty image URL first, then turl as a local file path, otherwise
			// the literal "test" as image URL.
			if (!TextUtils.isEmpty(image)) {
				// An image string containing "qiniu" is parsed as JSON into a DDImage and replaced
				// by its toString(); a null parse result sets a null image URL.
				if(image.contains("qiniu")){
					DDImage bean = DDJsonUtils.parseBean(image, DDImage.class);
					image = bean != null ? bean.toString() : null;
				}
				sp.setImageUrl(image);
			} else if (!TextUtils.isEmpty(turl)) {
				sp.setImagePath(turl);
			} else {
				sp.setImageUrl("test");
			}
			Platform plat = DDShareUtils.getPlat(QQ.NAME);
			sp.setCustomFlag(DDShareUtils.getFlags(QQ.NAME));
			plat.setPlatformActionListener(new PlatformActionListener() {
				// Errors and cancels are ignored; only onComplete reaches the callback.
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
