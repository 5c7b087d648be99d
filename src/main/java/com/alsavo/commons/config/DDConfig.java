/*
 * Keeps the loaded app configuration and the module, component, mapping and page lists in static
 * fields, and offers static lookups over them. No code here assigns appConfig, so every getter
 * reads whatever was last stored and must cope with it being unset. Most getters check appConfig,
 * plus appInfo or api through isAppInfoValid or isAppApiValid, and fall back to "", 0, false or
 * null. The deprecated module helpers share one cached main-show list: getMainShowModuleList
 * builds it lazily and getModuleIndex reuses it.
 */
package com.alsavo.commons.config;

import android.text.TextUtils;

import com.alsavo.commons.v2.bean.DDOutAPI;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v2.config.DDModelConfig;
import com.alsavo.commons.v2.config.DDOutAPIConfig;
import com.alsavo.commons.v3.config.DDGlobalConfig;
import com.alsavo.commons.v3.config.DDPagesConfig;
import com.alsavo.commons.v3.config.DDUserActivityConfig;
import com.alsavo.commons.v3.config.DDViewMappingConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DDConfig {

	public static DDAppConfig appConfig;

	@Deprecated
	public static DDMenu menu;

	/** 所有模块 mainShowModule代表显示在主界面的模块 */
	public static List<DDModule> moduleList;
	/**
	 * Model configurations keyed by a string id; no method in this class reads them.
	 */
	public static Map<String, DDModelConfig> modelList;
	public static List<DDModule> mainShowModuleList;
	/** 所有组件 */
	public static List<DDComponentConfig> componentList;

	/**
	 * Once the cached list is non-empty it is returned as is and the argument is ignored.
	 * Otherwise moduleList is copied, modules whose isMainShow is false are dropped, and the
	 * result is cached and returned. The cache is the shared list itself, so a caller that
	 * modifies it changes later results. A null or empty argument gets a fresh empty list and
	 * nothing is cached.
	 */
	@Deprecated
	public static List<DDModule> getMainShowModuleList(List<DDModule> moduleList) {
		if (mainShowModuleList != null && mainShowModuleList.size() > 0) {
			return mainShowModuleList;
		}
		if (moduleList == null || moduleList.size() == 0) {
			return new ArrayList<>();
		}
		mainShowModuleList = new ArrayList<>();
		mainShowModuleList.addAll(moduleList);
		// Removal goes through the iterator, because removing from the list inside a for-each loop
		// would throw ConcurrentModificationException.
		Iterator<DDModule> iterator = mainShowModuleList.iterator();
		while (iterator.hasNext()) {
			DDModule next = iterator.next();
			if (!next.isMainShow) {
				iterator.remove();
			}
		}
		// If no module is main-show, the cached list stays empty and the next call rebuilds it.
		return mainShowModuleList;

	}

	/**
	 * Gives the index among main-show modules only. With modules A (main), B (not main) and C
	 * (main), C yields 1. Returns -1 when moduleList is null or the id is absent.
	 */
	@Deprecated
	public static int getModuleIndex(String moduleId) {
		if (moduleList != null) {
			List<DDModule> tempList = getMainShowModuleList(moduleList);
			for (int i = 0, size = tempList.size(); i < size; i++) {
				if (TextUtils.equals(moduleId, tempList.get(i).id)) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * 是否有帮助模块
	 * 
	 * @return true：有帮助模块 false：无帮助模块
	 */
	public static boolean isHasSeekhelp() {
		// Scans the full moduleList, not the main-show subset, and matches when a module's ui
		// contains "seekhelp" anywhere, case-sensitively.
		if (moduleList != null) {
			List<DDModule> tempList = moduleList;
			for (int i = 0; i < tempList.size(); i++) {
				if (tempList.get(i).ui.contains("seekhelp"))
					return true;
			}
		}
		return false;
	}

	@Deprecated
	public static String getMainUIName() {
		// Compares case-insensitively against mainui1, mainui2, mainui3, mainui4 and mainui6 and
		// returns a fixed Chinese label for each. An empty value, mainui5 or any other value gets
		// the unknown-style label.
		String mainui = appConfig.appInfo.mainui;
		if (TextUtils.isEmpty(mainui)) {
			return "未知风格";
		}
		if (mainui.equalsIgnoreCase("mainui1")) {

			return "经典风格";

		} else if (mainui.equalsIgnoreCase("mainui2")) {

			return "侧滑风格";

		} else if (mainui.equalsIgnoreCase("mainui3")) {

			return "瓷片风格";

		} else if (mainui.equalsIgnoreCase("mainui4")) {

			return "杂志风格";

		} else if (mainui.equalsIgnoreCase("mainui6")) {

			return "置顶风格";

		} else {

			return "未知风格";

		}
	}

	//APP公共UA
	@Deprecated
	public static String getYouzanUA() {
		// Always returns null.
		return null;
	}
	// 据模块id获得他对应的UI

	@Deprecated
	public static String getViewMappingByModuleId(String moduleId) {
		// Returns "" when the mapping table is missing or empty, or when it lacks moduleId; a key
		// that is present with a null value returns null.
		if (viewMappingConfig == null || viewMappingConfig.modules == null || viewMappingConfig.modules.isEmpty()) {
			return "";
		} else if (viewMappingConfig.modules.containsKey(moduleId)) {
			return viewMappingConfig.modules.get(moduleId);
		} else {
			return "";
		}
	}

	/**
	 * Linear search using TextUtils.equals, so a null moduleId matches a module whose id is null.
	 * Returns null when moduleList is null or nothing matches.
	 */
	public static DDModule getModule(String moduleId) {
		if (moduleList != null) {
			for (DDModule module : moduleList) {
				if (TextUtils.equals(moduleId, module.id)) {
					return module;
				}
			}
		}
		return null;
	}

	// 据组件id获取他对应的UI
	@Deprecated
	public static String getViewMappingByComponentId(String tempId) {
		// Follows the same rules as getViewMappingByModuleId, but over the components table.
		if (viewMappingConfig == null || viewMappingConfig.components == null || viewMappingConfig.components.isEmpty()) {
			return "";
		} else if (viewMappingConfig.components.containsKey(tempId)) {
			return viewMappingConfig.components.get(tempId);
		} else {
			return "";
		}
	}

	/**
	 * Guards the appInfo getters below, each of which returns "", 0 or false when no config or app
	 * info is loaded.
	 */
	private static boolean isAppInfoValid() {
		return appConfig != null && appConfig.appInfo != null;
	}
	
	/**
	 * Same guard for the api section, used by the URL getters.
	 */
	private static boolean isAppApiValid() {
		return appConfig != null && appConfig.api != null;
	}

	public static String getGUID() {
		return isAppInfoValid() ?appConfig.appInfo.guid:"";
	}

	public static int getAppId() {
		return isAppInfoValid() ? appConfig.appInfo.id : 0;
	}

	public static String getSiteId() {
		return isAppInfoValid() ?appConfig.appInfo.siteId:"";
	}

	public static String getClientId() {
		return isAppInfoValid() ?appConfig.appInfo.client_id:"";
	}

	public static String getAppName() {
		return isAppInfoValid() ?appConfig.appInfo.name:"";
	}

	public static String getAppVersion() {
		return isAppInfoValid() ?appConfig.appInfo.ddVersion:"";
	}

	public static int getAndroidVersion() {
		return isAppInfoValid() ?appConfig.appInfo.androidVersion:0;
	}

	public static int getAppVersionNumber() {
		return isAppInfoValid() ?appConfig.appInfo.version_number:0;
	}

	public static String getCopyright() {
		return isAppInfoValid() ?appConfig.appInfo.copyright:"";
	}
	
	public static int getDebugType() {
		return isAppInfoValid() ?appConfig.appInfo.debug:0;
	}

	public static String getShareUrl() {
		return isAppInfoValid() ?appConfig.appInfo.shareUrl:"";
	}

	public static int getClientType() {
		// Returns the static constant without consulting appConfig, so it answers even before any
		// configuration is loaded.
		return DDAppInfo.CLIENT_TYPE_ANDROID;
	}

	public static int isShowDDVersion() {
		// Falls back to 1, the same default as DDAppInfo.showDDVersion.
		return isAppInfoValid() ? appConfig.appInfo.showDDVersion : 1;
	}

	public static boolean isYouzanLite() {
		return isAppInfoValid() ? appConfig.appInfo.isYouzanLite() : false;
	}
	
	public static boolean isYouzanApp() {
		// True when app_type is either youzanlite or ecommerce.
		return isYouzanLite() || isEbusiness();
	}
	
	public static boolean isEbusiness() {
		return isAppInfoValid() ? appConfig.appInfo.isEbusiness() : false;
	}
	
	public static boolean isStardardEBusiness() {
		return isAppInfoValid() ? appConfig.appInfo.isStardardEBusiness() : false;
	}

	public static boolean isUCenterInSetting() {
		// && binds tighter than ?:, so the flag is read only when both appInfo and extras are
		// non-null. The two getters below follow the same rule.
		return isAppInfoValid() && appConfig.extras != null ? appConfig.extras.uCenterInSetting : false;
	}

	public static boolean isFavoriteInSetting() {
		return isAppInfoValid() && appConfig.extras != null ? appConfig.extras.favoritesInSetting : false;
	}

	public static boolean isPublishInSetting() {
		return isAppInfoValid() && appConfig.extras != null ? appConfig.extras.publishInSetting : false;
	}

	public static boolean isJoinAlsavoPlan() {
		return isAppInfoValid() ? appConfig.appInfo.isJoinAlsavoPlan : false;
	}

	public static DDPushKey getPushKey() {
		return appConfig != null ? appConfig.push : null;
	}

	public static DDSharekey getShareKey() {
		return appConfig != null ? appConfig.shareKey : null;
	}

	public static DDVideoConfig getDDVideoConfig() {
		return appConfig != null ? appConfig.video : null;
	}

	public static DDExtras getExtras() {
		return appConfig != null ? appConfig.extras : null;
	}
	
	public static boolean isExtraFavories() {
		// True when extras exist and favorites appear in either the menu or settings.
		return DDConfig.getExtras() != null ? DDConfig.getExtras().isHashFavorites() : false;
	}

	public static String getRcAppKey() {
		return isAppInfoValid() ? appConfig.appInfo.rcAppKey : "";
	}

	public static String getWeatherUrl() {
		// Needs both the api section and its weather group; otherwise returns "".
		return isAppApiValid() && appConfig.api.weather != null ? appConfig.api.weather.detailUrl : "";
	}

	public static String getClientApi() {
		return isAppApiValid() ? appConfig.api.clientApi : "";
	}

	public static String getV3ClientApi() {
		return isAppApiValid() ? appConfig.api.clientApiV3 : "";
	}

	public static String getShareApi() {
		return isAppApiValid() ? appConfig.api.shareApi : "";
	}

	public static String getStatisticsApi() {
		return isAppApiValid() ? appConfig.api.statisticsApi : "";
	}

	/**
	 * Read at call time by the deprecated view-mapping getters above, so it does not matter that
	 * it is declared after them.
	 */
	@Deprecated
	public static DDViewMappingConfig viewMappingConfig;

	public static List<DDUserActivityConfig> mUserActivityConfigList;
	public static List<DDGlobalConfig> mGlobalConfigList;
	public static DDPagesConfig mPagesConfig;

	public static int getThemeColor() {
		// Returns 0 when the pages config or its globalStyle is missing.
		return mPagesConfig != null && mPagesConfig.globalStyle != null ?
				mPagesConfig.globalStyle.themeColor.getColor() : 0;
	}

	public static DDOutAPIConfig outAPIConfig;

	/**
	 * Returns null for an empty id, a missing out-API config, a null or empty map, or an unknown
	 * id.
	 */
	public static DDOutAPI getDDOutAPIByID(String id) {
		DDOutAPI ddOutAPI = null;
		if (!TextUtils.isEmpty(id)) {
			if (outAPIConfig != null) {
				HashMap<String, DDOutAPI> map = outAPIConfig.out_api;
				if (map != null && !map.isEmpty()) {
					ddOutAPI = map.get(id);
				}
			}
		}
		return ddOutAPI;
	}

	public static boolean isOutApiGlobalMerge() {
		// Returns false unless both the config and its merge section exist.
		if (outAPIConfig != null) {
			if (outAPIConfig.merge != null) {
				return outAPIConfig.merge.merge_enabled;
			}
		}
		return false;
	}

	public static String getCurrencySymbol() {
		// Falls back to DDCurrencySymbol.DEFAULT when no app info is loaded.
		return isAppInfoValid() ? appConfig.appInfo.getCurrencySymbol() : DDCurrencySymbol.DEFAULT;
	}
}
