/*
 * Builds a ShareSDK share request for WeChat Moments from loose string arguments and submits it,
 * reporting only a completed share through the callback. An explicit shareType is mapped by
 * DDShareTypeUtils and puts the link in the title URL. Without one, the share is a web page with
 * the link as its URL. The image comes from the image argument, then from imagePath, and otherwise
 * from the app's launcher icon. Any exception is printed and swallowed.
 */
package com.alsavo.share.wechat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alsavo.base.utils.DDBitmapUtils;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.share.wechat.R;
import com.alsavo.sharebase.share.DDShareTypeUtils;
import com.alsavo.sharebase.share.DDShareUtils;

import java.util.HashMap;

public class WechatMomentShareUtils {

	public static void doShare(Context mContext, String title, String brief, String url, String type, String id, String image, String imagePath,String shareType,String musicURL,final DDUriCallback callback) {
		try {
			Platform.ShareParams sp = new Platform.ShareParams();
			if(!TextUtils.isEmpty(shareType)){
				sp.setShareType(DDShareTypeUtils.getShareType(shareType));
				// The music URL is kept only when the mapped type is music, so a musicURL passed
				// with a web page type is dropped.
				if(!TextUtils.isEmpty(musicURL)&&DDShareTypeUtils.getShareType(shareType)==Platform.SHARE_MUSIC){
					sp.setMusicUrl(musicURL);
				}
				// A null or empty url is stored as "" rather than left unset.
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
				// A value containing "qiniu" is parsed as a DDImage and its toString becomes the
				// image URL. If parsing yields null, the image URL is null and imagePath is not
				// tried.
				if (image.contains("qiniu")) {
					DDImage dDImage = DDJsonUtils.parseBean(image, DDImage.class);
					sp.setImageUrl(dDImage != null ? dDImage.toString() : null);
				}else {
					sp.setImageUrl(image);
				}
			} else if (!TextUtils.isEmpty(imagePath)) {
				sp.setImagePath(imagePath);
			} else {
				// With neither an image nor a path, the launcher icon is scaled to 80x80 and
				// attached as raw bitmap data.
				Bitmap bmp = DDBitmapUtils.scaleImg(DDBitmapUtils.getResouceBitmap(mContext, R.drawable.ic_launcher), 80, 80);
				sp.setImageData(bmp);
			}
			sp.setText(brief);
			DDShareUtils.setAppInfo(sp,url);
			Platform plat = DDShareUtils.getPlat(WechatMoments.NAME);
			sp.setCustomFlag(DDShareUtils.getFlags(WechatMoments.NAME));
			// Only onComplete reaches the callback, with null; a cancel or an error leaves it
			// uncalled.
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
