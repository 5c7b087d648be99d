/*
 * Stores the app's base settings under the store name "ddmanager_base" through the inherited save,
 * getString, getBoolean and remove calls. The stored settings are API hosts, client id,
 * preview-push flag, login platform, and per-platform session, user id and user data. The
 * per-platform entries use a key prefix plus the platform name that getLoginPlat returns.
 * getLoginPlat caches that name in currentPlat after its first read. saveSession writes the
 * lowercased id and the session under the fixed platform "normal" and records "normal" as the
 * current platform. removeBaseData deletes the current platform's entries and the client id, then
 * clears both cached fields so the next read goes back to storage.
 */
package com.alsavo.manager.base.util;

import android.text.TextUtils;

import com.alsavo.base.context.DDSharePreference;

public class BaseDataSharedPreference extends DDSharePreference {
	/**
	 * Static and shared by every instance; getCurrentUserId returns it in preference to the stored
	 * id whenever it is non-empty, and removeBaseData resets it to null.
	 */
	private static String currentUserId;
	private static final String HOST_PLAT_TYPE = "plat_property";
	protected static final String TAG_CLIENT_API = "client_api";
	protected static final String TAG_RAIMBOW_HOST = "rainbow_host";
	protected static final String TAG_ADMIN_API = "admin_api";
	protected static final String TAG_USER_ID = "user_id_";
	protected static final String TAG_CURRENT_PLAT = "current_plat";
	/** 当前切换的session */
	protected static final String TAG_SESSION = "session_";
	protected static final String TAG_CURRENT_GUID = "current_guid";
	private static final String TAG_USER_DATA = "user_data_";
	protected static final String TAG_APP_CLIENTID = "app_client_id";

	private static final String IS_PREVIEW_PUSH = "is_preview_push";

	/**
	 * Filled from storage by getLoginPlat only while empty; saveSession and changeLoginPlat write
	 * storage but not this field, so an already cached platform stays in use until removeBaseData
	 * clears it.
	 */
	protected String currentPlat;
	private static BaseDataSharedPreference sp;

	public BaseDataSharedPreference() {
		NAME = "ddmanager_base";
	}

	public static BaseDataSharedPreference getSp() {
		if (sp == null) {
			sp = new BaseDataSharedPreference();
		}
		return sp;
	}

	public void saveApi(String clientApi, String rainbowHost, String aminApi) {
		save(TAG_CLIENT_API, clientApi);
		save(TAG_RAIMBOW_HOST, rainbowHost);
		save(TAG_ADMIN_API, aminApi);
	}

	public void changeCurrentGuid(String serverId) {
		save(TAG_CURRENT_GUID, serverId);
	}

	public void changeLoginPlat(String plat) {
		save(TAG_CURRENT_PLAT, plat);
	}

	public String getCurrentGuid() {
		return getString(TAG_CURRENT_GUID);
	}

	public void saveAppClientId(String clientId) {
		save(TAG_APP_CLIENTID, clientId);
	}

	public String getAppClientId() {
		return getString(TAG_APP_CLIENTID);
	}

	public String getClientApi() {
		return getString(TAG_CLIENT_API);
	}

	public String getRainbowHost() {
		return getString(TAG_RAIMBOW_HOST);
	}

	public String getAdminApi() {
		return getString(TAG_ADMIN_API);
	}

	public void saveSession(String userId, String session, String mobilePhone) {
		// Ids are stored lowercased, e.g. "AbC12" is saved as "abc12".
		userId = userId.toLowerCase();
		save(TAG_CURRENT_PLAT, "normal");
		save(TAG_USER_ID + "normal", userId);
		save(TAG_SESSION + "normal", session);
	}

	public String getCurrentUserId() {
		String userid = null;
		if (!TextUtils.isEmpty(currentUserId)) {
			userid = currentUserId;
		} else {
			String plat = getSp().getLoginPlat();
			if (!TextUtils.isEmpty(plat)) {
				// The key joins prefix and platform, e.g. plat "normal" reads "user_id_normal";
				// with no platform stored, the method returns null.
				userid = getString(TAG_USER_ID + plat);
			}
		}
		return userid;
	}

	public void saveUserData(String user) {
		save(TAG_USER_DATA + getLoginPlat(), user);
	}

	public String getUserData() {
		return getString(TAG_USER_DATA + getLoginPlat());
	}

	public String getToken() {
		return getString(TAG_SESSION + getLoginPlat());
	}

	public String getLoginPlat() {
		if (TextUtils.isEmpty(currentPlat)) {
			currentPlat = getString(TAG_CURRENT_PLAT);
		}
		return currentPlat;
	}

	public void setPreviewPush(boolean isPreviewPush) {
		save(IS_PREVIEW_PUSH, Boolean.valueOf(isPreviewPush));
	}

	public boolean getIsPreviewPush() {
		return getBoolean(IS_PREVIEW_PUSH, false);
	}

	/**
	 * 存储 host_plat_property 信息
	 */
	public void saveHostPlatKey(String host_plat_property) {
		save(HOST_PLAT_TYPE, host_plat_property);
	}

	/**
	 * 获取 host_plat_property 信息数据
	 */
	public String getHostPlatKey() {
		return getString(HOST_PLAT_TYPE);
	}

	/**
	 * 删除
	 */
	public void removeBaseData() {
		remove(TAG_SESSION + getLoginPlat());
		remove(TAG_USER_ID + getLoginPlat());
		remove(TAG_USER_DATA + getLoginPlat());
		remove(TAG_APP_CLIENTID);

		currentUserId = null;
		currentPlat = null;
	}
}
