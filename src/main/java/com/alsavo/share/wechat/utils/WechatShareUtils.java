/*
 * Builds and submits a ShareSDK share request for the WeChat friends platform from loose string
 * arguments, following the same steps as the Moments helper. The shareType, url and music rules
 * match it, and so does the order of image sources: a "qiniu" JSON image, a plain image URL, then
 * a local path. When no image is given, this helper sets an empty image URL instead of attaching a
 * bitmap. Only a completed share calls the callback, and exceptions are printed and swallowed.
 */
package com.alsavo.share.wechat.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.sharebase.share.DDShareTypeUtils;
import com.alsavo.sharebase.share.DDShareUtils;

import java.util.HashMap;

public class WechatShareUtils extends DDShareTypeUtils{
	@SuppressWarnings("deprecation")
	public static void doShare(Context mContext, String title, String brief, String url, String type, String id, String image, String imagePath,String shareType,String musicURL,final DDUriCallback callback) {
		try {
			Platform.ShareParams sp = new Platform.ShareParams();
			if(!TextUtils.isEmpty(shareType)){
				sp.setShareType(DDShareTypeUtils.getShareType(shareType));
				// The music URL applies only when the mapped type is music; otherwise it is
				// ignored.
				if(!TextUtils.isEmpty(musicURL)&&DDShareTypeUtils.getShareType(shareType)==Platform.SHARE_MUSIC){
					sp.setMusicUrl(musicURL);
				}
				// With an explicit type the link is the title URL; without one it is the page URL.
				// Both fall back to "".
				if (!TextUtils.isEmpty(url)) {
					sp.setTitleUrl(url);
				}else {
					sp.setTitleUrl("");
				}
			}else{
				sp.setShareType(Platform.SHARE_WEBPAGE);
				if (!TextUtils.isEmpty(url)) {
					sp.setUrl(url);
				}else {
					sp.setUrl("");
				}
			}
			sp.setTitle(title);
			if (!TextUtils.isEmpty(image)) {
				// The DDImage toString is used as the URL. A failed parse leaves a null image URL
				// rather than falling through to imagePath.
				if (image.contains("qiniu")) {
					DDImage dDImage = DDJsonUtils.parseBean(image, DDImage.class);
					sp.setImageUrl(dDImage != null ? dDImage.toString() : null);
				}else {
					sp.setImageUrl(image);
				}
			} else if (!TextUtils.isEmpty(imagePath)) {
				sp.setImagePath(imagePath);
			} else {
				// Unlike Moments, no fallback bitmap is attached; the image URL is just "".
				sp.setImageUrl("");
			}
			sp.setText(brief);
			DDShareUtils.setAppInfo(sp,url);
			Platform plat = DDShareUtils.getPlat(Wechat.NAME);
			sp.setCustomFlag(DDShareUtils.getFlags(Wechat.NAME));
			// Cancel and error are ignored, so callers hear only of success, with a null result.
			plat.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onCancel(Platform platform, int action) {
				}
				@Override
				public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
					if (callback!=null) {
						callback.success(null);
					}
				}
				@Override
				public void onError(Platform platform, int action, Throwable t) {
				}
			});
			plat.share(sp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
