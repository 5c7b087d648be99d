package com.alsavo.share.shortmessage.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.system.text.ShortMessage;

import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.sharebase.share.DDShareUtils;

import java.util.HashMap;

public class ShortMessageShareUtils {

	public static void doShare(final Context mContext, String title,
			String brief, String url, String lon, String lat, String image,
			String imgPath, final DDUriCallback uriCallback) {
		try {
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(title);
			// Values containing "qiniu" are treated as JSON: they are parsed into a DDImage and
			// its toString() result is used as the image URL. If parsing fails, no image URL is
			// set.
			if (!TextUtils.isEmpty(image)) {
				if (image.contains("qiniu")) {
					DDImage img = DDJsonUtils.parseBean(image, DDImage.class);
					image = img != null ? img.toString() : null;
				}
				sp.setImageUrl(image);
			} else if (!TextUtils.isEmpty(imgPath)) {
				sp.setImagePath(imgPath);
			} else {
				sp.setImageUrl("");
			}
			// A missing brief or url is treated as empty text.
			sp.setText((brief == null ? "" : brief) + (url == null ? "" : url));

			Platform plat = DDShareUtils.getPlat(ShortMessage.NAME);
			sp.setCustomFlag(DDShareUtils.getFlags(ShortMessage.NAME));
			plat.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {

				}

				@Override
				public void onComplete(Platform arg0, int arg1,
						HashMap<String, Object> arg2) {
					// Only a completed share reaches the callback; errors and cancels end
					// silently.
					if (uriCallback != null) {
						uriCallback.success(null);
					}
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {

				}
			});
			plat.share(sp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
