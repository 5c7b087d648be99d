/*
 * Registers third-party login platforms with ShareSDK, using keys held in a string map. Each
 * register method returns early when its key is null. Otherwise it fills a settings map with the
 * platform's Id, keys and flags and passes it to ShareSDK.setPlatformDevInfo for one or more
 * platforms. It then saves a per-platform flag in DDRegisteSharePreference. initThirdLogin takes
 * its map from DDPlantUtils and hands it to registerPlat, which registers each platform in turn.
 */
package com.alsavo.sharebase.sharesdk;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import com.alsavo.base.DDBuildConfig;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.reflect.DDReflect;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.baseui.context.DDRegisteSharePreference;
import com.alsavo.baseui.share.DDPlantUtils;

import java.util.HashMap;

public class DDSdkUtils {



	/**
	 * login
	 */
	public static void initThirdLogin() {
		HashMap<String, String> platMap = DDPlantUtils.getPlatMap();
		registerPlat(platMap);
	}


	/**
	 * 注册sina
	 */
	public static void registerSina(String sinaKey,String sinaSecret,String sinaCallBackUrl){
		// With no key the platform stays unregistered and its flag is not saved.
		if (DDStringUtils.isNull(sinaKey)) {
			return;
		}
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("Id", "1");
		hashMap.put("AppKey", sinaKey);
		hashMap.put("AppSecret", sinaSecret);
		hashMap.put("RedirectUrl", sinaCallBackUrl);
		hashMap.put("ShareByAppClient", "true");
		hashMap.put("Enable", "true");
		ShareSDK.setPlatformDevInfo(DDPlantUtils.SHARE_PLAT_SINA, hashMap);
		// The flag is saved only after ShareSDK has the settings.
		DDRegisteSharePreference.getSp().save("sinaRegiste", true);
	}

	/**
	 * 注册wx
	 */
	public static void registerWechat(String wxKey,String wxSecret,String wxCallBackUrl){
		if (DDStringUtils.isNull(wxKey)) {
			return;
		}
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("Id", "3");
		hashMap.put("AppId", wxKey);
		// AppSecret is added only when non-empty, unlike the other platforms, which always put
		// their secret.
		if (!DDStringUtils.isEmpty(wxSecret)) {
			hashMap.put("AppSecret", wxSecret);
		}
		// "false" for preview or release builds; "true" only in a debug build outside preview.
		hashMap.put("BypassApproval", (DDApplication.isPreview() || !DDBuildConfig.DEBUG) ? "false" : "true");
		hashMap.put("Enable", "true");
		ShareSDK.setPlatformDevInfo(DDPlantUtils.SHARE_PLAT_WECHAT, hashMap);

		// The same map, with Id changed to "4", is passed for both moments and favorites.
		hashMap.put("Id", "4");
		ShareSDK.setPlatformDevInfo(DDPlantUtils.SHARE_PLAT_WECHAT_MOMENTS, hashMap);
		ShareSDK.setPlatformDevInfo(DDPlantUtils.SHARE_PLAT_WECHAT_FAVORITE, hashMap);
		DDRegisteSharePreference.getSp().save("wxRegiste", true);
	}

	/**
	 * 注册qq
	 */
	public static void registerQQ(String qqKey,String qqSecret,String qqCallBackUrl){
		if (DDStringUtils.isNull(qqKey)) {
			return;
		}
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("Id", "5");
		hashMap.put("AppId", qqKey);
		// QQ sends its key under AppId and its secret under AppKey.
		hashMap.put("AppKey", qqSecret);
		hashMap.put("RedirectUrl", qqCallBackUrl);
		hashMap.put("ShareByAppClient", "true");
		hashMap.put("Enable", "true");
		ShareSDK.setPlatformDevInfo(DDPlantUtils.SHARE_PLAT_QQ, hashMap);

		// QZone gets the QQ settings with Id "6".
		hashMap.put("Id", "6");
		ShareSDK.setPlatformDevInfo(DDPlantUtils.SHARE_PLAT_QZONE, hashMap);
		DDRegisteSharePreference.getSp().save("qqRegiste", true);
	}

	/**
	 * 注册gg
	 */
	public static void registerGoogle(String ggKey,String ggCallBackUrl){
		if (DDStringUtils.isNull(ggKey)) {
			return;
		}
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("Id", "7");
		// Google takes only a client id and a redirect URL; no secret is sent.
		hashMap.put("ClientID", ggKey);
		hashMap.put("RedirectUrl", ggCallBackUrl);
		hashMap.put("ShareByAppClient", "true");
		hashMap.put("Enable", "true");
		ShareSDK.setPlatformDevInfo(DDPlantUtils.SHARE_PLAT_GOOGLE, hashMap);
		DDRegisteSharePreference.getSp().save("ggRegiste", true);
	}

	/**
	 * 注册fb
	 */
	public static void registerFacebook(String fbKey,String fbSecret,String fbCallBackUrl){
		if (DDStringUtils.isNull(fbKey)) {
			return;
		}
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("Id", "8");
		hashMap.put("ConsumerKey", fbKey);
		hashMap.put("ConsumerSecret", fbSecret);
		hashMap.put("RedirectUrl", fbCallBackUrl);
		hashMap.put("ShareByAppClient", "true");
		hashMap.put("Enable", "true");
		ShareSDK.setPlatformDevInfo(DDPlantUtils.SHARE_PLAT_FACEBOOK, hashMap);
		DDRegisteSharePreference.getSp().save("fbRegiste", true);
	}

	/**
	 * Older form that takes the keys as separate arguments; the context is not used, and only
	 * Sina, WeChat and QQ are registered, all with one callback URL.
	 */
	@Deprecated
	public static void registerPlat(Context context, String sinawbKey,
			String sinawbSecret, String wechatKey, String wechatSecret,
			String qqKey, String qqSecret, String platCallbackUrl) {
		registerSina(sinawbKey,sinawbSecret,platCallbackUrl);
		registerWechat(wechatKey,wechatSecret,platCallbackUrl);
		registerQQ(qqKey,qqSecret,platCallbackUrl);
	}


	/**
	 * 注册所有登录
	 * @param platMap
	 */
	public static void registerPlat(HashMap<String, String> platMap) {
		// HashMap.get gives null for missing keys, and that null is what each register method
		// checks.
		registerSina(platMap.get("sinawb_key"),
						platMap.get("sinawb_secret"),
						platMap.get("redirect_url"));

		registerWechat(platMap.get("wechat_key"),
				platMap.get("wechat_secret"),
				platMap.get("redirect_url"));

		registerQQ(platMap.get("qq_key"),
				platMap.get("qq_secret"),
				platMap.get("redirect_url"));

		// Google gets a fixed local redirect instead of redirect_url.
		registerGoogle(platMap.get("gg_key"),
				"http://localhost");

		registerFacebook(platMap.get("fb_key"),
				platMap.get("fb_secret"),
				platMap.get("redirect_url"));

	}


	/**
	 * Builds a DDPlatformActionImpl by class name through DDReflect and returns it untyped.
	 */
	public static Object getPlatformActionListener() {
		return DDReflect.on("com.alsavo.sharebase.login.DDPlatformActionImpl").create().get();
	}
}
