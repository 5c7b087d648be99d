/*
 * Downloads, caches and reloads the preview app's configuration and resource files.
 * loadSystemConfig queues two HTTP tasks on one shared static task queue, and the queue's listener
 * routes each finished task by its tag type. dealSystemConfigTask and dealPagesConfig parse the
 * JSON into static DDConfig fields, write each part to a per-app config file, and gather resource
 * URLs into the static resources map. dealPagesConfig then calls loadSystemRes, which queues the
 * resource downloads and sets isTaskFinish, so the listener reports the end once the queue drains.
 * Results go to the static iLoadFinish, and initConfigFromCache rebuilds the same DDConfig fields
 * from the saved files.
 */
package com.zenbefen.android.preview.utils;

import android.text.TextUtils;

import com.alsavo.actionbar.DDConfigViewActionBar;
import com.alsavo.base.android.volley.DownloadCallBack;
import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.http.NetCode;
import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.commons.config.DDAppConfig;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.commons.v3.config.DDPageStyleConfig;
import com.alsavo.commons.v3.config.DDPagesConfig;
import com.zenbefen.android.main.UserSharedPreference;
import com.zenbefen.android.main.bean.AppinfoBean;
import com.zenbefen.android.main.util.Presenter;
import com.zenbefen.android.main.util.Task;
import com.zenbefen.android.main.util.TaskQueue;
import com.zenbefen.android.preview.common.ILoadFinish;
import com.zenbefen.android.preview.common.PreviewPageConfig;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewConfigUtil {
	/**
	 * Passed as the request tag to DDHttp.download in loadImageRes.
	 */
	private static String TAG = "LoadConfigUtils";
	/**
	 * Created lazily on the first initTaskQueue call, then reused by every later load.
	 */
	private static ConfigTaskQueue taskQueue;
	/**
	 * Listener of the most recent load started by loadSystemConfig, loadViewsConfig or
	 * loadImageRes(Map); the queue listener and loadSystemRes report to it.
	 */
	private static ILoadFinish iLoadFinish;
	private static List<PreviewPageConfig> pagesList = new ArrayList<PreviewPageConfig>();
	
	/**
	 * Set true only after the last task of a batch is queued; the listener ends a load only when
	 * this is true and the queue is empty, so a task that finishes while later ones are still
	 * being added does not end it.
	 */
	private static boolean isTaskFinish = false;
	/**
	 * Maps resource URL to local file name. Filled from the "resources" parts of both responses
	 * and cleared at the start of each loadSystemConfig.
	 */
	private static HashMap<String, String> resources = new HashMap<String, String>();
	
	/**
	 * Resets isTaskFinish and calls destroy on the shared queue before each new batch. The
	 * listener is attached only when the queue is first created. Later loads reuse it, and it
	 * reads the static fields at callback time.
	 */
	private static void initTaskQueue() {
		isTaskFinish = false;
		if (taskQueue == null) {
			taskQueue = new ConfigTaskQueue();
			taskQueue.setListener(new TaskQueue.TaskQueueListener() {

				@Override
				public void taskComplete(Task task) {
					// A task with no tag or no type skips the dispatch and only takes part in the
					// completion check below.
					ConfigTaskTag tag = (ConfigTaskTag) task.getTaskTag();
					if (tag != null && tag.getType() != null) {
						if (tag.getType() == ConfigTaskTag.TYPE.SYSTEM) {
							dealSystemConfigTask((String) task.getData());
						} else if (tag.getType() == ConfigTaskTag.TYPE.PAGES) {
							dealPagesConfig((String) task.getData());
						} else if(tag.getType() == ConfigTaskTag.TYPE.VIEW){
							String config = (String) task.getData();
							// View configs are written to a config file named by the tag's root
							// view.
							saveCfgToFile(config, tag.getRootView());
						}
					}
					// The load ends as a success once the last task of a finished batch completes.
					if (isTaskFinish && taskQueue.isQueueEmpty()) {
						taskQueue.destroy();
						if (iLoadFinish != null) {
							loadCheck(iLoadFinish, true, "success");
						}
					}
				}

				@Override
				public void taskFailed(Task task, String cause) {
					ConfigTaskTag tag = (ConfigTaskTag) task.getTaskTag();
					// A failed system, pages or view task ends the whole load at once and passes
					// its cause on. A failure of any other task ends the load only when it is the
					// last task of a finished batch. If another task completes last instead, the
					// success path above reports the load.
					if (tag != null && tag.getType() != null
							&& (tag.getType() == ConfigTaskTag.TYPE.SYSTEM || tag.getType() == ConfigTaskTag.TYPE.PAGES || tag.getType() == ConfigTaskTag.TYPE.VIEW)) {
						taskQueue.destroy();
						if (iLoadFinish != null) {
							loadCheck(iLoadFinish, false, cause);
						}
					} else if(isTaskFinish && taskQueue.isQueueEmpty()){
						taskQueue.destroy();
						if (iLoadFinish != null)
							loadCheck(iLoadFinish, false, "资源获取失败，请重试");
					}
				}
			});
		}
		taskQueue.destroy();
	}
	
	/**
	 * Each section has its own try block, so a bad system file does not stop pages and components
	 * from loading. isConfigValid turns true only when the system or components parse gives a
	 * non-null result; the pages result does not affect it. The result goes straight to loadFinish
	 * with a null message, without the notifications that loadCheck sends.
	 */
	public static void initConfigFromCache(ILoadFinish loadFinish){
		boolean isConfigValid = false;
		try {
			File system = PreviewConfigUtil.getPreviewConfigFile(false, "system");
			if (system.exists()) {
				StringBuilder systemBuilder = DDFileUtils.readFile(system.getAbsolutePath());
				if (systemBuilder != null && systemBuilder.length() > 0) {
					DDConfig.appConfig = DDJsonUtils.parseBean(systemBuilder.toString(), DDAppConfig.class);
					if(DDConfig.appConfig!=null)
						isConfigValid = true;
				}
			} else {
				MLog.log("system-配置文件未找到");
			}
		} catch (Exception e) {
			e.printStackTrace();
			MLog.log("system-配置文件解析出错");
		}
		
		
		try {
			File pagesFile = PreviewConfigUtil.getPreviewConfigFile(false, "pages");
			if (pagesFile.exists()) {
				StringBuilder pagesBuilder = DDFileUtils.readFile(pagesFile.getAbsolutePath());
				if (pagesBuilder != null && pagesBuilder.length() > 0) {
					DDConfig.mPagesConfig = DDJsonUtils.parseBean(pagesBuilder.toString(), DDPagesConfig.class);
					if (DDConfig.mPagesConfig != null && !TextUtils.isEmpty(DDConfig.mPagesConfig.__globalStyle)) {
						// The global style is read from a file named by the style id, matching how
						// dealPagesConfig saves each view under its key.
						File styleFile = PreviewConfigUtil.getPreviewConfigFile(false, DDConfig.mPagesConfig.__globalStyle);
						if (styleFile.exists()) {
							StringBuilder styleBuilder = DDFileUtils.readFile(styleFile.getAbsolutePath());
							if (styleBuilder != null && styleBuilder.length() > 0) {
								dealGlobalStyleCfg(styleBuilder.toString());
							}
						}
					}
				}
			} else {
				MLog.log("pages-配置文件未找到");
			}
			
			File component = PreviewConfigUtil.getPreviewConfigFile(false, "components");
			if (component != null) {
				StringBuilder compBuilder = DDFileUtils.readFile(component.getAbsolutePath());
				if (compBuilder != null && compBuilder.length() > 0) {
					DDConfig.componentList = DDJsonUtils.parseList(compBuilder.toString(), DDComponentConfig.class);
					if(DDConfig.componentList!=null)
						isConfigValid = true;
				}
			} else {
				MLog.log("components-组件配置文件未找到");
			}
		} catch (Exception e) {
			e.printStackTrace();
			MLog.log("配置文件解析出错");
		}
		if(loadFinish!=null)
			loadFinish.onLoadFinish(isConfigValid, null);
	}
	
	/**
	 * Runs only when a stored app info has a guid; otherwise nothing is queued and loadFinish is
	 * never called. isTaskFinish stays false here, so finishing these two tasks does not end the
	 * load. The pages handler's call to loadSystemRes moves it on.
	 */
	public static void loadSystemConfig(ILoadFinish loadFinish){
		AppinfoBean app = UserSharedPreference.getSp().getAppInfo();
		if(app != null && !TextUtils.isEmpty(app.guid)){
			iLoadFinish = loadFinish;
			initTaskQueue();
			// Drops resources gathered by an earlier load, so only this load's files are
			// downloaded.
			resources.clear();
			PreviewNotifyUtil.notifyConfigRefreshing();
			DDUrlBuilder builder = new DDUrlBuilder(Presenter.CLIENT_API);
			builder.add(app.guid + "/");
			builder.add("helper/app/android/config");
			ConfigTask task = new ConfigTask(builder.toString(), null);
			ConfigTaskTag tag1 = new ConfigTaskTag(ConfigTaskTag.TYPE.SYSTEM);
			task.setTaskTag(tag1);
			taskQueue.addTask(task);
			
			DDUrlBuilder urlBuilder = new DDUrlBuilder(Presenter.ADMIN_HOST);
			urlBuilder.add("application/" + app.guid + "/");
			urlBuilder.add("views/configs/");
			ConfigTask cfgTask = new ConfigTask(urlBuilder.toString(), null);
			ConfigTaskTag configTag = new ConfigTaskTag(ConfigTaskTag.TYPE.PAGES);
			cfgTask.setTaskTag(configTag);
			taskQueue.addTask(cfgTask);
		}
	}
	
	/**
	 * With no gathered resources the load succeeds at once. Without storage it fails. Otherwise a
	 * new batch of downloads starts on the same queue.
	 */
	private static void loadSystemRes(){
		if(resources != null && resources.size()>0){
			if(!DDUtil.hasStorage()){
				loadCheck(iLoadFinish, false, "未检测到存储卡");
			} else {
				initTaskQueue();
				for (String picUrl : resources.keySet()) {
					// ".ttf" is matched anywhere but ".json" only at the end. So a URL ending
					// "font.ttf?v=2" is skipped, while "data.json?v=2" is queued.
					if(picUrl.contains(".ttf") || picUrl.endsWith(".json"))
						continue;
					String fileName = resources.get(picUrl);
					ResourseTask task = new ResourseTask(picUrl, fileName);
					taskQueue.addTask(task);
				}
				isTaskFinish = true;
			}
		} else {
			loadCheck(iLoadFinish, true, "配置更新成功");
		}
	}
	
	/**
	 * Applies the system response through dealSystemCfg, then merges its "resources" object into
	 * the shared map as it stands. A key already present is overwritten.
	 */
	private static void dealSystemConfigTask(String data) {
		PreviewConfigUtil.dealSystemCfg(data);
		String resData = DDJsonUtils.parseJsonBykey(data, "resources");
		if (!TextUtils.isEmpty(resData)) {
			HashMap<String, String> picUrls = DDJsonUtils.parseBean(resData, HashMap.class);
			if (picUrls != null)
				resources.putAll(picUrls);
		}
	}
	
	/**
	 * An empty response still goes on to the resource downloads. Each "views" entry is saved as a
	 * config file named by its key. The entry whose key equals the current global style id is also
	 * applied as the global style. A JSON error reports failure and downloads nothing.
	 */
	private static void dealPagesConfig(String pagesConfig){
		if (TextUtils.isEmpty(pagesConfig)) {
			loadSystemRes();
		} else {
			try {
				String viewsConfig = DDJsonUtils.parseJsonBykey(pagesConfig, "views");
				if(!TextUtils.isEmpty(viewsConfig)){
					JSONObject list = new JSONObject(viewsConfig);
					if (list.length() > 0) {
						// Taken from whatever mPagesConfig holds at this moment. If it is null,
						// styleId stays null and no entry matches, since every key is non-null.
						String styleId = null;
						if(DDConfig.mPagesConfig != null)
							styleId = DDConfig.mPagesConfig.__globalStyle;
						Iterator<String> keys = list.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							String unitCfg = list.getString(key);
							if(!TextUtils.isEmpty(unitCfg)){
								saveCfgToFile(unitCfg, key);
								if(TextUtils.equals(styleId, key)){
									dealGlobalStyleCfg(unitCfg);
								}
							}
						}
					}
				}
				
				
				String resData = DDJsonUtils.parseJsonBykey(pagesConfig, "resources");
				if(!TextUtils.isEmpty(resData)){
					JSONObject list = new JSONObject(resData);
					if (list.length() > 0) {
						Iterator<String> keys = list.keys();
						while (keys.hasNext()) {
							String fileName = keys.next();
							String fileUrl = list.getString(fileName);
							// This object maps file name to URL, so it is stored inverted to match
							// the URL-to-name maps. If two names share a URL, the last one read
							// wins.
							resources.put(fileUrl, fileName);
						}
					}
				}
				loadSystemRes();
			} catch (JSONException e) {
				e.printStackTrace();
				loadCheck(iLoadFinish, false, "资源获取失败，请重试");
			}
		}
	}
	
	/**
	 * A missing app, page list or pages config reports failure straight to loadFinish, without
	 * notifications, so loadFinish must be non-null on that path. Each page id whose module config
	 * has a non-empty viewId queues one VIEW task.
	 */
	public static void loadViewsConfig(List<String> pageIds, ILoadFinish loadFinish) {
		AppinfoBean app = UserSharedPreference.getSp().getAppInfo();
		if(app == null || pageIds == null || DDConfig.mPagesConfig == null)
			loadFinish.onLoadFinish(false, null);
		else {
			iLoadFinish = loadFinish;
			initTaskQueue();
			PreviewNotifyUtil.notifyConfigRefreshing();
			boolean isQueued = false;
			for(int i=0; i<pageIds.size(); i++){
				String pageId = pageIds.get(i);
				DDModuleConfig config = DDConfig.mPagesConfig.getModuleConfig(pageId);
				if(config!=null && !TextUtils.isEmpty(config.viewId)){
					ConfigTask task = getViewConfigTask(config.id, config.viewId, ConfigTaskTag.TYPE.VIEW);
					taskQueue.addTask(task);
					isQueued = true;
				}
			}
			isTaskFinish = true;
			// no page has a view to load: no task is queued, so the load ends here
			if (!isQueued)
				loadCheck(iLoadFinish, false, "资源获取失败，请重试");
		}
	}
	
	/**
	 * Returns true for every id, including null.
	 */
	public static boolean isPageInit(String pageId){
		return true;
	}
	
	public static List<PreviewPageConfig> getPagesList(){
		return pagesList;
	}
	
	/**
	 * The URL is built from the admin host by adding "application/", the current guid, "/views/"
	 * and viewId plus "/" in that order. The tag carries the module and view ids.
	 */
	private static ConfigTask getViewConfigTask(String moduleId, String viewId, ConfigTaskTag.TYPE type) {
		DDUrlBuilder builder = new DDUrlBuilder(Presenter.ADMIN_HOST);
		builder.add("application/");
		String guid = UserSharedPreference.getSp().getCurrentGuid();
		builder.add(guid);
		builder.add("/views/");
		builder.add(viewId + "/");

		ConfigTask task = new ConfigTask(builder.toString(), null);
		task.setTaskTag(new ConfigTaskTag(type, moduleId, viewId));
		return task;
	}
	
	/**
	 * A null map queues nothing and never calls loadFinish. Entries are skipped by the same
	 * ".ttf"/".json" rule as loadSystemRes.
	 */
	public static void loadImageRes(Map<String, String> resourceMap, ILoadFinish loadFinish) {
		if (resourceMap != null){
			iLoadFinish = loadFinish;
			initTaskQueue();
			for(String picUrl : resourceMap.keySet()){
				if(picUrl.contains(".ttf") || picUrl.endsWith(".json"))
					continue;
				String fileName = resourceMap.get(picUrl);
				ResourseTask task = new ResourseTask(picUrl, fileName);
				taskQueue.addTask(task);
			}
			// Set once the batch is queued, so the queue listener reports its end; with no task
			// left (none queued, or all done at once) the load ends here.
			isTaskFinish = true;
			if (taskQueue.isQueueEmpty())
				loadCheck(loadFinish, true, "配置更新成功");
		}
	}
	
	/**
	 * Without a file name, the MD5 of the URL is used. The image is saved as that name plus
	 * ".png". The file is null when no app guid is stored or the name has a ".." segment. This
	 * download skips the task queue and loadCheck. Success and cancel both report true with the
	 * name, and an error reports false with the net code string.
	 */
	public static void loadImageRes(String url, String fileName, final ILoadFinish loadFinish) {
		if (TextUtils.isEmpty(fileName))
			fileName = DDUtil.md5(url);
		final String tempName = fileName;
		File file = getPreviewResFile(false, fileName+".png");
		// Escapes the whole URL, then restores ':', '/' and '?' so that only other characters stay
		// encoded. A space becomes "%20" and existing escapes are kept as given.
		String picUrl = URLEncoder.encode(url).replace("%3A", ":").replace("%2F", "/").replace("%3F", "?").replace("+", "%20").replace("%25", "%");
		// 去掉图片url中的参数
		picUrl = filterImageUrl(picUrl);
		DDHttp.download(picUrl, TAG, file, new DownloadCallBack<File>() {
			@Override
			public void progress(int progress) {

			}

			@Override
			public void onError(NetCode netCode) {
				if(loadFinish!=null)
					loadFinish.onLoadFinish(false, netCode.codeStr);
			}

			@Override
			public void onCancel() {
				if(loadFinish!=null)
					loadFinish.onLoadFinish(true, tempName);
			}

			@Override
			public void getData(File data) {
				if(loadFinish!=null)
					loadFinish.onLoadFinish(true, tempName);
			}
		});
	}
	
	/**
	 * Same as the three-argument form with the URL's MD5 as the file name.
	 */
	public static void loadImageRes(String url, ILoadFinish loadFinish) {
		String fileName = DDUtil.md5(url);
		loadImageRes(url, fileName, loadFinish);
	}
	
	/**
	 * Each of "system", "pages" and "components" that is present and non-empty replaces its
	 * DDConfig field and is written to the config file of that name. "system" is handled first, so
	 * the API host below sees the new appConfig.
	 */
	private static void dealSystemCfg(String config){
		if(!TextUtils.isEmpty(config)){
			String systemStr = DDJsonUtils.parseJsonBykey(config, "system");
			if (!TextUtils.isEmpty(systemStr)) {
				DDConfig.appConfig = DDJsonUtils.parseBean(systemStr, DDAppConfig.class);
				saveSystemCfg(systemStr);
			}
			// Uses appConfig set here or earlier; the API host is kept when no appConfig is set.
			if (DDConfig.appConfig != null) {
				// Example: a clientApi of "host/api" becomes "host/api/", while "host/api/" is
				// kept as is.
				boolean isEnd = DDConfig.appConfig.api.clientApi.endsWith("/");
				DDConstants.API_HOST = DDConfig.appConfig.api.clientApi + (isEnd ? "" : "/");
			}
			
			String pagesStr = DDJsonUtils.parseJsonBykey(config, "pages");
			if(!TextUtils.isEmpty(pagesStr)){
				DDConfig.mPagesConfig = DDJsonUtils.parseBean(pagesStr, DDPagesConfig.class);
				savePagesCfg(pagesStr);
				
				// The list is rebuilt on each system load into a new list; a parse failure keeps the
				// previous one. getPagesList hands out this same list.
				List<PreviewPageConfig> parsedPages = new ArrayList<PreviewPageConfig>();
				// The inner "pages" object is keyed by page. Each value is parsed into a
				// PreviewPageConfig, and the one whose id equals firstPage is flagged.
				String pageConfig = DDJsonUtils.parseJsonBykey(pagesStr, "pages");
				try {
					JSONObject obj = new JSONObject(pageConfig);
					Iterator<String> objIt = obj.keys();
					while (objIt.hasNext()) {
						String pageKey = objIt.next();
						PreviewPageConfig page = DDJsonUtils.parseBean(obj.getString(pageKey), PreviewPageConfig.class);
						if (page != null) {
							if (page.getId().equals(DDConfig.mPagesConfig.firstPage)) {
								page.setFirstPage(true);
							}
							parsedPages.add(page);
						}
					}
					// Runs only after the whole object parsed, so a JSONException leaves the old
					// contents in place.
					pagesList.clear();
					pagesList.addAll(parsedPages);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
			
			String componentStr = DDJsonUtils.parseJsonBykey(config, "components");
			if (!TextUtils.isEmpty(componentStr)) {
				DDConfig.componentList = DDJsonUtils.parseList(componentStr, DDComponentConfig.class);
				saveComponentCfg(componentStr);
			}
		}
	}
	
	/**
	 * configData maps view ids to view configs. The entry under __globalStyle is turned into a
	 * DDPageStyleConfig by a toJson/parseBean round trip. If its navbar id also names an entry in
	 * the map, that entry replaces the navbar. mPagesConfig must be non-null, as both callers
	 * ensure.
	 */
	private static void dealGlobalStyleCfg(String configData) {
		if (!TextUtils.isEmpty(configData)) {
			Map<String, Object> viewStyleConfigs = com.alsavo.commons.v3.utils.DDJsonUtils.parseBean(configData, Map.class);
			String styleId = DDConfig.mPagesConfig.__globalStyle;
			if (viewStyleConfigs != null && viewStyleConfigs.containsKey(styleId)) {
				DDConfig.mPagesConfig.globalStyle = com.alsavo.commons.v3.utils.DDJsonUtils.parseBean(com.alsavo.commons.v3.utils.DDJsonUtils.toJson(viewStyleConfigs.get(styleId)), DDPageStyleConfig.class);
				if (DDConfig.mPagesConfig.globalStyle != null && DDConfig.mPagesConfig.globalStyle.navbar != null && !TextUtils.isEmpty(DDConfig.mPagesConfig.globalStyle.navbar.id) && viewStyleConfigs.containsKey(DDConfig.mPagesConfig.globalStyle.navbar.id)) {
					DDConfig.mPagesConfig.globalStyle.navbar = com.alsavo.commons.v3.utils.DDJsonUtils.parseBean(com.alsavo.commons.v3.utils.DDJsonUtils.toJson(viewStyleConfigs.get(DDConfig.mPagesConfig.globalStyle.navbar.id)), DDConfigViewActionBar.class);
				}
			}
		}
	}
	
	
	/**
	 * Empty config writes nothing. So does a null file, which happens when there is no app guid or
	 * the name has a ".." segment.
	 */
	private static void saveCfgToFile(String config, String cfgName){
		if(!TextUtils.isEmpty(config)){
			File file = getPreviewConfigFile(true, cfgName);
			if(file!=null)
				DDFileUtils.write(file, config);
		}
	}
	
	/**
	 * Reads the saved file "module_<id>_style"; for example, moduleId "42" reads
	 * "module_42_style". Returns null for an empty id, a missing file or empty content.
	 */
	public static DDListConfig getListCfgByModuleId(String moduleId){
		DDListConfig config = null;
		if(!TextUtils.isEmpty(moduleId)){
			String cfgName = "module_" + moduleId + "_style";
			File file = getPreviewConfigFile(false, cfgName);
			if(file.exists()){
				StringBuilder builder = DDFileUtils.readFile(file.getAbsolutePath());
				if(!TextUtils.isEmpty(builder.toString())){
					config = DDJsonUtils.parseBean(builder.toString(), DDListConfig.class);
				}
			}
		}
		return config;
	}
	
	private static void saveSystemCfg(String config){
		if(!TextUtils.isEmpty(config)){
			saveCfgToFile(config, "system");
		}
	}
	
	private static void savePagesCfg(String config){
		if(!TextUtils.isEmpty(config)){
			saveCfgToFile(config, "pages");
		}
	}
	
	/**
	 * Writes only when both the config and the name are non-empty.
	 */
	public static void saveListCfg(String listCofig, String cfgName){
		if(!TextUtils.isEmpty(listCofig) && !TextUtils.isEmpty(cfgName)){
			saveCfgToFile(listCofig, cfgName);
		}
	}
	
	private static void saveComponentCfg(String config){
		if(!TextUtils.isEmpty(config)){
			saveCfgToFile(config, "components");
		}
	}
	
	/**
	 * Returns null when no app info with a guid is stored or the name has a ".." segment.
	 */
	public static File getPreviewResFile(boolean isNewFile, String fileName){
		AppinfoBean app = UserSharedPreference.getSp().getAppInfo();
		if(app != null && !TextUtils.isEmpty(app.guid) && staysInFolder(fileName)){
			return DDStorageUtils.getPreviewResFile(isNewFile, fileName, app.guid);
		}
		return null;
	}
	
	/**
	 * Splits on '/' and '\' and rejects any segment that is exactly "..". So "a/../b" and "..\x"
	 * fail, while "a..b" and a null name pass.
	 */
	private static boolean staysInFolder(String fileName){
		if(fileName == null)
			return true;
		for(String part : fileName.split("[/\\\\]")){
			if("..".equals(part))
				return false;
		}
		return true;
	}
	
	public static File getPreviewConfigFile(boolean isNewFile, String fileName){
		AppinfoBean app = UserSharedPreference.getSp().getAppInfo();
		if(app != null && !TextUtils.isEmpty(app.guid) && staysInFolder(fileName)){
			return DDStorageUtils.getPreviewConfigFile(isNewFile, fileName, app.guid);
		}
		return null;
	}
	
	/**
	 * Cuts at the first '?', for example "img/a.png?w=10" becomes "img/a.png".
	 */
	public static String filterImageUrl(String url) {
		if (!TextUtils.isEmpty(url) && url.contains("?")) {
			return url.substring(0, url.indexOf("?"));
		}
		return url;
	}
	
	/**
	 * Deletes numbered images from 1 upward and stops at the first one missing. With prefix
	 * "guide", it deletes guide1.png and guide2.png, then returns if guide3.png does not exist.
	 */
	public static void dealGuideResource(String guidePrefix){
		String appGuid = DDConfig.appConfig.appInfo.guid;
		if(!TextUtils.isEmpty(appGuid)){
			int index = 1;
			while(true){
				String fileName = guidePrefix + index + ".png";
				File file = getPreviewResFile(false, fileName);
				if(!file.exists())
					return;
				else{
					file.delete();
					index++;
				}
			}
		}
	}
	
	/**
	 * Calls the listener first, then posts the loaded or failed notification, whether or not a
	 * listener is set.
	 */
	private static void loadCheck(ILoadFinish mLoadFinish, boolean isLoadSuccess, String msg) {
		if (mLoadFinish != null) {
			mLoadFinish.onLoadFinish(isLoadSuccess, msg);
		}
		if (isLoadSuccess) {
			PreviewNotifyUtil.notifyConfigLoaded();
		} else {
			PreviewNotifyUtil.notifyConfigResFail();
		}
	}
	
	/**
	 * Works only when welcome_bg.png exists. It deletes that file, then any file in the same
	 * folder whose name contains "metro_default_bg" or "guide".
	 */
	public static void clearCfgResource(){
		File file = getPreviewResFile(false, "welcome_bg.png");
		if(file != null && file.exists()){
			file.delete();
			String path = file.getParent();
			File parent = new File(path);
			if(parent.isDirectory()){
				File[] childFile = parent.listFiles();
				if(childFile != null && childFile.length != 0){
					for(File f : childFile){
						if(f.getName().contains("metro_default_bg")) f.delete();
						if(f.getName().contains("guide")) f.delete();
					}
				}
			}
		}
	}
}
