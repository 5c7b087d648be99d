/*
 * Sets up the community module's global Variable fields when the module starts, and keeps the user
 * token and id in step with login and logout, both holding the member id. init runs its steps in a
 * fixed order: static defaults, values from a raw properties resource, skin loading, the HTTP
 * connect timeout, the API map parsed from the "community" config, and finally the login state.
 * The getUrl methods build request URLs from that API map plus device, app and user query
 * parameters, so they rely on init having run first.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.init.InitUtils;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.module.sdk.base.DDModuleContext;
import com.alsavo.module.sdk.module.DDUser;
import com.zenbefen.android.community.constants.Variable;
import com.zenbefen.android.community.theme.SkinManager;
import com.zenbefen.android.community.util.LogUtil;
import com.zenbefen.android.community.util.Util;
import com.zenbefen.android.factory.config.DDCommunityApi;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class DDCommunityContext extends DDModuleContext {
	private static DDCommunityApi apiMapConfig;

	@Override
	public void init(Context context) {
		initVariable();
		initSystemProperties(context);
		initSkinLoader(context);
		initOkHttp();
		initApiMap(context);
		// The login state is read once here; later changes arrive through userLogin and
		// userLogout.
		if (DDMemberManager.isLogin()) {
			String memberId = DDMemberManager.getMemberId();
			Variable.SETTING_USER_TOKEN = memberId;
			Variable.SETTING_USER_ID = memberId;
		} else {
			Variable.SETTING_USER_TOKEN = "";
			Variable.SETTING_USER_ID = "";
		}
	}

	@Override
	public void userLogin(DDUser user) {
		super.userLogin(user);
		String memberId = user.getId();
		Variable.SETTING_USER_TOKEN = memberId;
		Variable.SETTING_USER_ID = memberId;
	}

	@Override
	public void userLogout(DDUser user) {
		super.userLogout(user);
		Variable.SETTING_USER_TOKEN = "";
		Variable.SETTING_USER_ID = "";
	}

	/**
	 * If loading the properties throws an IOException, it is logged and every field set below
	 * stays unchanged; the stream is closed either way.
	 */
	private static void initSystemProperties(Context context) {
		InputStream is = context.getResources().openRawResource(R.raw.community_base_sys);
		Properties properties = new Properties();
		try {
			properties.load(is);
			Variable.IS_DEBUG = false;
			Variable.CRASH_2_FILE = Boolean.parseBoolean(properties.getProperty("crash2file", "false"));
			try {
				// Each path is the external storage root, then the configured relative path, then
				// a slash; on an exception FILE_PATH and LOG_PATH fall back to the cache directory
				// while LOG_PATH_DEBUG keeps its prior value.
				Variable.FILE_PATH = Environment.getExternalStorageDirectory() + properties.getProperty("filepath") + "/";
				Variable.LOG_PATH = Environment.getExternalStorageDirectory() + properties.getProperty("logpath") + "/";
				Variable.LOG_PATH_DEBUG = Environment.getExternalStorageDirectory() + properties.getProperty("debuglog") + "/";
			} catch (Exception e) {
				Variable.FILE_PATH = context.getCacheDir() + "/";
				Variable.LOG_PATH = context.getCacheDir() + "/";
				if (e != null) {
					LogUtil.e("init Variable.FILE_PAH,LOG_PAHT error ： " + e.getMessage());
				}
			}
			Variable.PACKAGE_NAME = context.getPackageName();
			Variable.APP_VERSION_CODE = String.valueOf(Util.getVersionCode(context));
			Variable.APP_VERSION_NAME = Util.getVersionName(context);
		} catch (IOException e) {
			LogUtil.e(e.getMessage());
		} finally {
			Util.closeStream(is);
		}
	}

	private static void initApiMap(Context context) {
		// When parsing yields null, API_KEY and API_SECREATE keep their previous values and getUrl
		// has no map to read.
		apiMapConfig = (DDCommunityApi) InitUtils.parseConfig(context, "community", DDCommunityApi.class);
		if (apiMapConfig != null) {
			Variable.API_KEY = apiMapConfig.getAppKey();
			Variable.API_SECREATE = apiMapConfig.getAppSecret();
		}
	}

	private static void initOkHttp() {
		// Sets a 30 second connect timeout on the shared OkHttpUtils client.
		OkHttpUtils.getInstance().setConnectTimeout(30000, TimeUnit.MILLISECONDS);
	}

	private static void initSkinLoader(Context context) {
		SkinManager.getInstance().init(context);
		SkinManager.getInstance().load();
	}

	private static void initVariable() {
		Variable.APISECRET = false;
		Variable.APP_PROPERT = System.getProperty("http.agent");

		Variable.DATABASE_VERSION = 1;
		Variable.DATABASE_NAME = "dd_community.db";
	}

	public static String getUrl(Context context, String apikey, Map<String, String> values) {
		// Extra values follow the standard parameters as unencoded &key=value pairs in map
		// iteration order; for example {page=2} adds &page=2 at the end. When the key has no URL,
		// the result holds only the extra pairs.
		StringBuilder urlsb = new StringBuilder(getUrl(context, apikey));
		if (values != null && values.size() > 0) {
			Set<Map.Entry<String, String>> set = values.entrySet();
			Iterator<Map.Entry<String, String>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				urlsb.append("&").append(entry.getKey()).append("=").append(entry.getValue());
			}
		}
		return urlsb.toString();
	}

	public static String getUrl(Context context, String apikey) {
		StringBuilder urlsb = new StringBuilder();
		// Every parameter is joined with '&', so the configured URL must already contain the start
		// of its query.
		urlsb.append(apiMapConfig.getUrlByKey(apikey));
		if (TextUtils.isEmpty(urlsb.toString())) {
			return "";
		} else {
			// access_token is added only for a non-empty token, while _member_id is always added
			// and is empty when logged out.
			if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
				urlsb.append("&access_token=" + Variable.SETTING_USER_TOKEN);
			}
			urlsb.append("&device_token=" + Util.getDeviceToken(context)).append
						("&version=" + Variable.APP_VERSION_NAME).append
						("&app_version=" + Util.getVersionName(DDApplication.getApp())).append
						("&package_name=" + DDApplication.getApp().getPackageName()).append
						("&system_version=" + Build.VERSION.RELEASE).append
						("&phone_models=" + Build.MODEL).append
						("&_member_id=" + Variable.SETTING_USER_ID);
			// All spaces are removed from the whole URL, including any inside values such as the
			// phone model or system version.
			return urlsb.toString().replace(" ", "");
		}
	}
}
