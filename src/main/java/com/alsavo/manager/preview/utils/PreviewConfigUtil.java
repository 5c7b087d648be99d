/*
 * Loads and parses the preview app's configuration and keeps the parsed pages in a static list.
 * The get* methods check the GUID, the appClientId or the id lists taken from PreviewContext, then
 * hand off to PreviewConfigLoader. When an input is missing they report a failure straight to the
 * listener. dealSystemCfg takes the full config JSON, fills the static fields of DDConfig (app,
 * modules, models, global params, user activities, data source, pages, components) and saves each
 * part through PreviewConfigReader. pagesList is shared by updatePageConfig, getModuleConfig and
 * isPageInit; parseAndSavePageList replaces it whole, and parseGlobalStyleCfg needs
 * DDConfig.mPagesConfig to be set first.
 */
package com.alsavo.manager.preview.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.commons.config.DDAppConfig;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v2.config.DDModelConfig;
import com.alsavo.commons.v2.config.DDOutAPIConfig;
import com.alsavo.commons.v3.config.DDGlobalConfig;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.commons.v3.config.DDPageStyleConfig;
import com.alsavo.commons.v3.config.DDPagesConfig;
import com.alsavo.commons.v3.config.DDUserActivityConfig;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.manager.preview.common.ILoadFinish;
import com.alsavo.manager.preview.common.PreviewPageConfig;
import com.alsavo.manager.preview.context.PreviewContext;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewConfigUtil {
	private static final String TAG = "PreviewConfigUtil";

	/**
	 * 获取系统资源包
	 *
	 * @param preview_finish_listener
	 */
	public static void getSystemConfig(ILoadFinish preview_finish_listener) {

		// Both values are required; an empty one ends the call with a failure on the listener and
		// nothing is downloaded.
		String guid = PreviewContext.getGUID();
		String appClientId = PreviewContext.getAppClientId();
		if (TextUtils.isEmpty(guid) || TextUtils.isEmpty(appClientId)) {
			preview_finish_listener.onLoadFinish(false, "资源获取失败，请重试");
			return;
		}
		// the app's images download under this GUID: the framework's image loader reads them there
		DDApplication.sGUID = guid;
		// A new system load clears the guide and welcome modified flags, so isPreviewGuide and
		// isPreviewWelcome report false until updateGuideState or updateWelcomeState sets them
		// again.
		isPreviewGuide = false;
		isPreviewWelcome = false;
		PreviewConfigLoader.loadSystemConfig(guid, appClientId, preview_finish_listener);
	}

	/**
	 * 根据渲染值获取栏目
	 *
	 * @param programId 渲染值
	 * @param preview_finish_listener
	 */
	public static void getProgramPages(String programId, ILoadFinish preview_finish_listener) {
		if (TextUtils.isEmpty(programId)) {
			preview_finish_listener.onLoadFinish(false, "资源获取失败，请重试");
			return;
		}
		PreviewConfigLoader.loadProgramPages(programId, preview_finish_listener);
	}

	/**
	 * 获取栏目相应的资源包
	 *
	 * @param moduleIds 栏目id
	 * @param preview_finish_listener
	 */
	public static void getPageConfig(List<String> moduleIds,
			ILoadFinish preview_finish_listener) {
		// A null appClientId makes the overload below fall back to
		// PreviewContext.getAppClientId().
		getPageConfig(null, moduleIds, preview_finish_listener);
	}

	/**
	 * 获取栏目相应的资源包
	 * @param appClientId app的唯一标识
	 * @param moduleIds 栏目id
	 * @param preview_finish_listener
	 */
	public static void getPageConfig(String appClientId, List<String> moduleIds,
			ILoadFinish preview_finish_listener) {
		String guid = PreviewContext.getGUID();
		// An empty or null appClientId is replaced with the current app's id; an empty moduleIds
		// list still passes the check below, and only null fails.
		if(TextUtils.isEmpty(appClientId)){
			appClientId = PreviewContext.getAppClientId();
		}
		if (moduleIds == null || TextUtils.isEmpty(guid)
				|| TextUtils.isEmpty(appClientId)) {
			preview_finish_listener.onLoadFinish(false, "资源获取失败，请重试");
			return;
		}
		PreviewConfigLoader.loadPageConfig(guid, appClientId, moduleIds,
				preview_finish_listener);
	}

	/**
	 * 获取相应组件的配置
	 * @param componentIds 组件的唯一id
	 * @param preview_finish_listener
	 */
	public static void getViewsConfig(List<String> componentIds,
			ILoadFinish preview_finish_listener) {
		if (componentIds == null) {
			preview_finish_listener.onLoadFinish(false, "资源获取失败，请重试");
			return;
		}
		PreviewConfigLoader.loadViewsConfig(componentIds, preview_finish_listener);
	}

	/**
	 * 判定指定appClientId是否是当前app
	 * @param appClientId appClientId
	 * @return
	 */
	public static boolean isCurrentApp(String appClientId){
		return TextUtils.equals(PreviewContext.getAppClientId(), appClientId);
	}
	/**
	 * @return 判定指定页面是否初始化成功.
	 */
	public static boolean isPageInit(String moduleId){
		return isPageInit(PreviewContext.getAppClientId(), moduleId);
	}
	/**
	 * @return 判定指定页面是否初始化成功.
	 */
	public static boolean isPageInit(String appClientId, String moduleId){
		// True only when the id names the current app, the module is in pagesList and the config
		// file named by its viewId exists on disk; the one-argument form always passes the current
		// app's id.
		if(!TextUtils.equals(PreviewContext.getAppClientId(), appClientId)){
			return false;
		}
		DDModuleConfig moduleConfig = getModuleConfig(moduleId);
		if (moduleConfig!=null && PreviewConfigReader
				.getPreviewConfigFile(false, moduleConfig.viewId)
				.exists()) {
			return true;
		}
		return false;
	}
	
	/** 引导页被修改 */
	private static boolean isPreviewGuide;
	/** 启动页被修改 */
	private static boolean isPreviewWelcome;

	/** 更新引导页是否被修改 */
	public static void updateGuideState(boolean isPreviewGuide) {
		PreviewConfigUtil.isPreviewGuide = isPreviewGuide;
	}

	/** 引导页是否被修改 */
	public static boolean isPreviewGuide() {
		return isPreviewGuide;
	}

	/** 更新启动页是否被修改 */
	public static void updateWelcomeState(boolean isPreviewWelcome) {
		PreviewConfigUtil.isPreviewWelcome = isPreviewWelcome;
	}

	/** 启动页是否被修改 */
	public static boolean isPreviewWelcome() {
		return isPreviewWelcome;
	}

	/** 栏目列表 */
	private static List<DDModuleConfig> pagesList = new ArrayList<DDModuleConfig>();

	/** 获取栏目列表 */
	public static List<DDModuleConfig> getPagesList(){
		return pagesList;
	}

	/** 更新页面配置 */
	public static void updatePageConfig(List<DDModuleConfig> modules){
		// With an empty list the modules are appended as given; otherwise each one goes through
		// the single-module update, which replaces by id or appends.
		if(pagesList.size()>0){
			//如果栏目列表中已经包含此栏目,则替换并保存
			for(DDModuleConfig module : modules){
				updatePageConfig(module);
			}
		}else{
			pagesList.addAll(modules);
		}
	}

	/** 更新页面配置 */
	public static void updatePageConfig(DDModuleConfig module){
		if(pagesList.size()>0){
			//如果栏目列表中已经包含此栏目,则替换并保存
			boolean isExist = false;
			// Every entry with the same id is replaced, not just the first; a module whose id
			// matches no entry is appended at the end.
			for(int i=0; i<pagesList.size(); i++){
				if(TextUtils.equals(pagesList.get(i).id, module.id)){
					pagesList.set(i, module);
					isExist = true;
				}
			}
			if(isExist){
				return;
			}
		}
		pagesList.add(module);

	}

	/** 获取对应moduleId的栏目配置 */
	public static DDModuleConfig getModuleConfig(String moduleId){
		if(TextUtils.isEmpty(moduleId)){
			return null;
		}
		// Linear search in which the first module whose id equals moduleId wins; an empty id
		// returns null without searching.
		if(pagesList!=null && pagesList.size()>0){
			for(DDModuleConfig module : pagesList){
				if(TextUtils.equals(module.id, moduleId)){
					return module;
				}
			}
		}
		return null;
	}

	/** 下载图片资源包 */
	public static void loadImageRes(Map<String, String> urls, boolean isForce, ILoadFinish preview_finish_listener) {
		if (urls == null) {
			preview_finish_listener.onLoadFinish(false, "资源获取失败，请重试");
			return;
		}
		PreviewConfigLoader.loadImageRes(urls, isForce, preview_finish_listener);
	}

	/** 下载图片资源包 */
	public static void loadImageRes(Map<String, String> urls, ILoadFinish preview_finish_listener) {
		loadImageRes(urls, false, preview_finish_listener);
	}

	/** 下载图片资源包 */
	public static void loadImageRes(String url, String md5, ILoadFinish preview_finish_listener) {
		//如果最外层md5为空,则生成md5
		if(TextUtils.isEmpty(md5)){
			// The URL's own md5 serves as the value when none is given, so the map below always
			// pairs the url with a non-empty md5.
			md5 = DDUtil.md5(url);
		}
		//将url和md5放入map
		Map<String, String> urlMaps = new HashMap<>();
		// A one-entry map lets single downloads share the map-based path and its null check.
		urlMaps.put(url, md5);
		loadImageRes(urlMaps, preview_finish_listener);
	}

	/** 下载图片资源包 */
	public static void loadImageRes(String url, ILoadFinish preview_finish_listener) {
		String md5 = DDUtil.md5(url);
		loadImageRes(url, md5, preview_finish_listener);
	}

	/** 解析系统配置并赋值全局资源包 */
	public static void parseSystemCfg(String content) {
		if (!TextUtils.isEmpty(content)) {
			// The whole system JSON becomes a DDAppConfig; moduleList and modelList are read only
			// when moduleList is non-empty, so an empty one keeps the previous DDConfig.moduleList
			// and modelList.
			DDConfig.appConfig = DDJsonUtils.parseBean(content, DDAppConfig.class);
			// the app's modules (DDConfig.getModule: alsavo://gotomodule?module_id=) with its models' configs
			String modules = DDJsonUtils.parseJsonBykey(content, "moduleList");
			if (!TextUtils.isEmpty(modules)) {
				DDConfig.moduleList = DDJsonUtils.parseList(modules, DDModule.class);
				DDConfig.modelList = DDJsonUtils.parseBean(DDJsonUtils.parseJsonBykey(content, "modelList"),
						new TypeToken<Map<String, DDModelConfig>>() {}.getType());
			}
		}
		// Runs even when content is empty, recomputing API_HOST from whatever appConfig is already
		// set.
		if (DDConfig.appConfig != null && DDConfig.appConfig.api != null) {
			boolean endWithSlash = DDConfig.appConfig.api.clientApi
					.endsWith("/");
			// API_HOST always ends with one slash: a clientApi of x/api becomes x/api/, while
			// x/api/ is kept as it is.
			DDConstants.API_HOST = DDConfig.appConfig.api.clientApi
					+ (endWithSlash ? "" : "/");
		}
	}

	public static void parseGlobalParams(String content) {
		if (!TextUtils.isEmpty(content)) {
			try {
				// A parse error is logged and leaves the previous mGlobalConfigList in place; the
				// two parsers below behave the same way for their own fields.
				DDConfig.mGlobalConfigList = DDJsonUtils.parseBean(
						content,
						new TypeToken<List<DDGlobalConfig>>() {
						}.getType());
			} catch (Exception e) {
				e.printStackTrace();
				MLog.logE(TAG, "parseGlobalParams(), 解析global_params文件失败");
			}
		}
	}

	public static void parseUserActivityConfig(String content) {
		if (!TextUtils.isEmpty(content)) {
			try {
				DDConfig.mUserActivityConfigList = DDJsonUtils.parseBean(
						content, new TypeToken<List<DDUserActivityConfig>>() {
						}.getType());
			} catch (Exception e) {
				MLog.logE(TAG, "parseUserActivityConfig(), user_activities-解析错误");
			}
		}
	}

	/**
	 * @param content
	 */
	public static void parseDataSourceConfig(String content) {
		if (!TextUtils.isEmpty(content)) {
			try {
				DDConfig.outAPIConfig = DDJsonUtils.parseBean(content,
						new TypeToken<DDOutAPIConfig>() {
						}.getType());
			} catch (Exception e) {
				MLog.logE(TAG, "parseDataSourceConfig(), 外部数据源解析错误");
			}
		}
	}

	/** 解析页面列表并赋值全局资源包list */
	public static void parseAndSavePageList(String content) {
		// The content nests pages twice: the outer pages object is stored whole, and its own pages
		// key holds the per-page map read below.
		String pagesContent = DDJsonUtils.parseJsonBykey(content, "pages");
		// 解析页面列表
		if (!TextUtils.isEmpty(pagesContent)) {
			DDPagesConfig mPagesConfig = DDJsonUtils.parseBean(pagesContent,
					DDPagesConfig.class);
			// An existing DDConfig.mPagesConfig is updated in place, so only firstPage and pages
			// change and its other fields, such as __globalStyle, stay as before.
			if (DDConfig.mPagesConfig != null) {
				DDConfig.mPagesConfig.firstPage = mPagesConfig.firstPage;
				DDConfig.mPagesConfig.pages = mPagesConfig.pages;
			} else {
				DDConfig.mPagesConfig = mPagesConfig;
			}
			// 保存Pages
			PreviewConfigReader.savePagesCfg(pagesContent);
			
			// The entries are parsed into a new list first. If a JSONException occurs, the
			// previous list is kept.
			List<DDModuleConfig> parsedPages = new ArrayList<DDModuleConfig>();
			String pages = DDJsonUtils.parseJsonBykey(pagesContent, "pages");
			try {
				JSONObject jo = new JSONObject(pages);
				Iterator<String> keys = jo.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					PreviewPageConfig page = DDJsonUtils.parseBean(
							jo.getString(key), PreviewPageConfig.class);
					// 过滤掉失效页面
					if (page != null) {
						// A page counts as first when its id equals the firstPage value, or the
						// module_id of a firstPage uri, the form that toFirstPage reads.
						Uri firstPage = Uri.parse(String.valueOf(DDConfig.mPagesConfig.firstPage));
						if (TextUtils.equals(DDConfig.mPagesConfig.firstPage, page.getId()) || (firstPage.isHierarchical()
								&& TextUtils.equals(firstPage.getQueryParameter("module_id"), page.getId()))) {
							page.setFirstPage(true);
						}
						parsedPages.add(page);
					}
				}
				// The list is swapped in only after every key has parsed, so pagesList is cleared
				// and refilled in one step; pages that parse to null are left out.
				pagesList.clear();
				pagesList.addAll(parsedPages);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/** 解析组件配置并存储 */
	public static void parseAndSaveComponentsCfg(String content) {
		if (TextUtils.isEmpty(content)) {
			return;
		}
		String pagesContent = DDJsonUtils.parseJsonBykey(content, "components");
		if (!TextUtils.isEmpty(pagesContent)) {
			DDConfig.componentList = DDJsonUtils.parseList(pagesContent, DDComponentConfig.class);
			// 保存组件配置
			PreviewConfigReader.saveComponentCfg(pagesContent);
		}
	}

	public static void parseGlobalStyleCfg() {
		if (DDConfig.mPagesConfig!=null && !TextUtils.isEmpty(DDConfig.mPagesConfig.__globalStyle)) {
			// 读取全局样式配置文件
			File dragFoldNavAd = PreviewConfigReader.getPreviewConfigFile(false, DDConfig.mPagesConfig.__globalStyle);
			// Nothing changes when the style file is missing or empty, so globalStyle keeps its
			// previous value.
			if(dragFoldNavAd.exists()){
				StringBuilder dragFoldNavAdBuilder = DDFileUtils.readFile(dragFoldNavAd.getAbsolutePath());
				if(dragFoldNavAdBuilder !=null && dragFoldNavAdBuilder.length()>0){
					// The file is parsed to a plain Map and turned into a DDPageStyleConfig by the
					// config factory, keyed by the __globalStyle name.
					Map<String, Object> dragFoldNavAdCfg = com.alsavo.commons.v3.utils.DDJsonUtils.parseBean(dragFoldNavAdBuilder.toString(), Map.class);
					//设置全局样式到PagesConfig中
					DDConfig.mPagesConfig.globalStyle = (DDPageStyleConfig)DDConfigController.getConfigFactory().getStyleConfig(
							DDConfig.mPagesConfig.__globalStyle, dragFoldNavAdCfg);
				}
			}

		}
	}
	
	/** 解析并处理系统配置 */
	public static void dealSystemCfg(String content){
		if (TextUtils.isEmpty(content)) {
			return;
		}
		// 解析系统配置
		try {
			// The system section is handled first so that parseSystemCfg has set appConfig and
			// API_HOST before PreviewContext.initModules runs.
			JSONObject jo = new JSONObject(content);
			if (jo.has("system")) {
				String system = jo.getString("system");
				parseSystemCfg(system);
				//只有在appConfig不为null且API_HOST不为空时.初始化所有module
				if(DDConfig.appConfig!=null && !TextUtils.isEmpty(DDConstants.API_HOST)){
					PreviewContext.initModules();
				}
				PreviewConfigReader.saveSystemCfg(system);
			}
			// 解析	global_params
			if (jo.has("global_params")) {
				String global_params = jo.getString("global_params");
				parseGlobalParams(global_params);
				// global_params is saved and applied only when parsing produced a list;
				// order_extra_fields below is stored without being parsed.
				if(DDConfig.mGlobalConfigList!=null){
					PreviewConfigReader.saveGlobalConfigList(global_params);
					PreviewContext.initGlobalConfig();
				}
			}
			// 解析OrderExtraFields
			if (jo.has("order_extra_fields")) {
				String order_extra_fields = jo
						.getString("order_extra_fields");
				PreviewConfigReader.addConfig("order_extra_fields", order_extra_fields);
			}
			// 解析user_activities
			if (jo.has("user_activities")) {
				String user_activities = jo.getString("user_activities");
				parseUserActivityConfig(user_activities);
				PreviewConfigReader.addConfig("user_activities", user_activities);
			}
			// 解析外部数据源
			if (jo.has("out_data_source")) {
				String out_data_source = jo.getString("out_data_source");
				parseDataSourceConfig(out_data_source);
				PreviewConfigReader.addConfig("out_data_source", out_data_source);
			}
		} catch (JSONException e) {
			// A JSON error skips the remaining sections above, but pages and components below are
			// still parsed from the same content.
			e.printStackTrace();
		}
		// 解析pages列表
		parseAndSavePageList(content);
		// 解析配置,获取组件配置
		parseAndSaveComponentsCfg(content);
	}
}
