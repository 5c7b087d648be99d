/*
 * Handles the share actions, each called with a context, a param map, a callback and an extra
 * object. show resolves "{field}" placeholders in every param against a DDContentBean taken from
 * the extra map. It then reduces the image to one URL or path and opens the share grid menu
 * through reflection. The registe methods pass platform keys from the params to DDSdkUtils, and
 * set_appinfo hands a default app name and share URL to DDShareUtils. The content bean is instance
 * state, cached by the first call that supplies one and reused by later calls.
 */
package com.alsavo.sharebase.context;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.share.DDPlantUtils;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.cache.DDUriCache;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.sharebase.share.DDShareUtils;
import com.alsavo.sharebase.sharesdk.DDSdkUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DDShareContext implements DDUriContext{

	private static final String TAG=DDShareContext.class.getSimpleName();
	
	/**
	 * This is set from the extra map's "mContentBean" entry while still null and is never cleared.
	 * A later extra carrying a different bean is therefore ignored by the same instance.
	 */
	private DDContentBean mContentBean;
	
	public void content_url(DDContext context, Map<String, Object> params,
			DDUriCallback callback, Object extra){
		// Delegates to show with the same arguments.
		show(context, params, callback, extra);
	}
	
	public void  show(DDContext context, Map<String, Object> params,
			DDUriCallback callback, Object extra){
		Log.e(TAG, "----- show");
		
		// Placeholders are resolved in every value before any value is read, so the title, url and
		// image below already hold the substituted text.
		for (Object key : params.keySet()) {
			parsePlaceHolder(params, key, extra);
		}
		
		// These casts run outside the try, so a value that is not a String throws out of show.
		// Missing keys give null, and only image is defaulted to "".
		String _shareType = (String) params.get("share_type");
		String _title = (String) params.get("title");
		String _brief = (String) params.get("brief");
		String _linkUrl = (String) params.get("url");
		String _imageOrUrl = (String) params.get("image");
		if (_imageOrUrl == null) {
			_imageOrUrl = "";
		}
		String _extraUrl = (String) params.get("extra_url");

		boolean _multi = false; 
		List<DDImage> _images = null;
		// A missing image is treated as "". A JSON array containing "qiniu" is reduced to its first
		// image URL, or to "" if parsing fails or the list is empty.
		if (_imageOrUrl.contains("qiniu") && _imageOrUrl.startsWith("[")) {
			_multi = true;
			_images = getImages(_imageOrUrl);
		}
		
		if(_multi){
			if (_images != null && _images.size() > 0 && _images.get(0) != null) {
				_imageOrUrl = _images.get(0).getImageUrl();
			}else {
				_imageOrUrl = "";
			}
		}
		
		try {
			// 通过反射调用分享菜单，网络图片与本地图片分别传入不同参数
			Class clazz = DDUriCache.getContextClass("com.alsavo.baseui.share.DDShareGridMenuView");
			// The lookup requires showMenu to take exactly these eight parameter types, in this
			// order.
			Method iShowMethod = clazz.getDeclaredMethod("showMenu", new Class<?>[] { Context.class, String.class, String.class,String.class, String.class, String.class, String.class, String.class });
			iShowMethod.invoke(
					clazz,
					!(_imageOrUrl.startsWith("http://") || _imageOrUrl.startsWith("https://") || _imageOrUrl
							.contains("qiniu"))
							? new Object[] { context.mContext, _title,_brief,_linkUrl, "", _imageOrUrl,_shareType,_extraUrl }
							: new Object[] { context.mContext, _title,_brief,_linkUrl, _imageOrUrl, "",_shareType,_extraUrl });
		} catch (Exception e) {
			// A failed lookup or invocation is only printed, and show never calls the callback in
			// any case.
			e.printStackTrace();
		}
	}
	
	public void parsePlaceHolder(Map params, Object key, Object extra){
		// Looks for a bean only while none is cached, and only in a non-empty HashMap extra.
		if (mContentBean == null) {
			if (extra != null && extra instanceof HashMap) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> hashMap = (HashMap<String, Object>) extra;
				if (hashMap != null && !hashMap.isEmpty()) {
					mContentBean = (DDContentBean) hashMap.get("mContentBean");
				}
			}
		}
		if (mContentBean == null) {
			// With no bean, the value stays as it is and any placeholders remain literal.
			return;
		}
		// The reluctant match keeps adjacent placeholders apart: "{a}{b}" yields "a" and "b", not
		// "a}{b".
		Pattern p = Pattern.compile("\\{(.+?)\\}");
		// The matcher scans the value as it was at the start, while each replace rewrites the
		// stored value. For "{a}-{a}", the first match replaces both occurrences and the second
		// changes nothing.
		Matcher m = p.matcher(params.get(key).toString());
		while (m.find()) {
			String group = m.group(1).trim();
			String s = mContentBean.getValue(group);
			// A missing or empty field erases its placeholder.
			if (TextUtils.isEmpty(s)) {
				s = "";
			} else {
				// A field that parses as a DDImage is replaced by its toString. If that string is
				// empty, the raw field value is used instead.
				DDImage image = DDJsonUtils.parseBean(s, DDImage.class);
				if (image != null) {
					s = image.toString();
				}
				if(TextUtils.isEmpty(s)){
					s=mContentBean.getValue(group);
				}
			}
			// Only the placeholder is replaced: "Hi {title}" becomes "Hi " and the title field, and
			// each placeholder of a value takes its own field.
			params.put(key, params.get(key).toString().replace(m.group(), s));
		}
	}
	
	/**
	 * 把json格式的图片地址转化成list集合
	 *
	 * @param iamgeJson
	 * @return
	 */
	public List<DDImage> getImages(String iamgeJson) {
		try {
			if (!TextUtils.isEmpty(iamgeJson)) {
				// Returns null for empty input or malformed JSON; show treats null like an empty
				// list.
				return DDJsonUtils.getGson().fromJson(iamgeJson, new TypeToken<List<DDImage>>() {
				}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 配置平台
	 */
	public void registe(DDContext context, Map<String, Object> params,
			DDUriCallback callback, Object extra){
		String SinaWBKey = (String) params.get("sinawb_key");
		String SinaWBSecret = (String) params.get("sinawb_secret");
		String WeChatKey = (String) params.get("wechat_key");
		String WeChatSecret = (String) params.get("wechat_secret");
		String QQKey = (String) params.get("qq_key");
		String QQSecret = (String) params.get("qq_secret");
		String RedirectURL = (String) params.get("redirect_url");
		
		// Missing keys reach DDSdkUtils as null.
		DDSdkUtils.registerPlat(context.mContext, SinaWBKey, SinaWBSecret, WeChatKey, WeChatSecret, QQKey, QQSecret, RedirectURL);
		
		//邮件
		HashMap<String, Object> emailHashMap = new HashMap<String, Object>();
		// Email and SMS are enabled directly through ShareSDK with fixed Id strings, after the
		// three keyed platforms are registered.
		emailHashMap.put("Id", "7");
		emailHashMap.put("Enable", "true");
		ShareSDK.setPlatformDevInfo(DDPlantUtils.SHARE_PLAT_EMAIL, emailHashMap);
		//短信
		HashMap<String, Object> messageHashMap = new HashMap<String, Object>();
		messageHashMap.put("Id", "8");
		messageHashMap.put("Enable","true");
		ShareSDK.setPlatformDevInfo(DDPlantUtils.SHARE_PLAT_MESSAGE, messageHashMap);
	}
	/**
	 * 注册微信
	 */
	public void registe_wechat(DDContext context, Map<String, Object> params,DDUriCallback callback,Object extra) {
		String WeChatKey = (String) params.get("wechat_key");
		String WeChatSecret = (String) params.get("wechat_secret");
		String RedirectURL = (String) params.get("redirect_url");
		// Registers only WeChat; the context, callback and extra are not used.
		DDSdkUtils.registerWechat(WeChatKey, WeChatSecret, RedirectURL);
	}
	/**
	 * 注册微博
	 */
	public void registe_sina(DDContext context, Map<String, Object> params,
			DDUriCallback callback, Object extra) {
		String SinaWBKey = (String) params.get("sinawb_key");
		String SinaWBSecret = (String) params.get("sinawb_secret");
		String RedirectURL = (String) params.get("redirect_url");
		DDSdkUtils.registerSina(SinaWBKey, SinaWBSecret, RedirectURL);
	}
	/**
	 * 注册QQ
	 */
	public void registe_qq(DDContext context, Map<String, Object> params,
			DDUriCallback callback, Object extra){
		String QQKey = (String) params.get("qq_key");
		String QQSecret = (String) params.get("qq_secret");
		String RedirectURL = (String) params.get("redirect_url");
		DDSdkUtils.registerQQ(QQKey, QQSecret, RedirectURL);
	}
	/**
	 * 设置默认名称，URL
	 * @param context
	 * @param params
	 * @param callback
	 * @param extra
	 */
	public void set_appinfo(DDContext context, Map<String, Object> params,
							 DDUriCallback callback, Object extra){
		String appName = (String) params.get("appName");
		String shareUrl = (String) params.get("shareUrl");

		// A missing key is passed on as null.
		DDShareUtils.setAppName(appName);
		DDShareUtils.setShareUrl(shareUrl);
	}
	
	@Override
	public Object openUri(DDContext context, Uri uri, DDUriCallback callback,
			Object extra) {
		return null;
	}
	
	@Deprecated
	/**
	 * 配置第三方登陆平台（废弃）
	 * @param context
	 * @param params
	 * @param callback
	 * @param extra
	 */
	public void registe_thirdlogin(DDContext context, Map<String, Object> params,
			DDUriCallback callback, Object extra){
		String SinaWBKey = (String) params.get("sinawb_key");
		String SinaWBSecret = (String) params.get("sinawb_secret");
		String WeChatKey = (String) params.get("wechat_key");
		String WeChatSecret = (String) params.get("wechat_secret");
		String QQKey = (String) params.get("qq_key");
		String QQSecret = (String) params.get("qq_secret");
		String GoogleKey = (String) params.get("gg_key");
		String FacebookKey = (String) params.get("fb_key");
		String FacebookSecret = (String) params.get("fb_secret");
		String RedirectURL = (String) params.get("redirect_url");
		
		// Registers the same three platforms as registe, with the same arguments, but does not
		// enable email or SMS.
		DDSdkUtils.registerPlat(context.mContext, SinaWBKey, SinaWBSecret, WeChatKey, WeChatSecret, QQKey, QQSecret, RedirectURL);
		
	}
	
}
