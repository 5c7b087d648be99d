/*
 * Loads preview configuration from the server through a shared static task queue, then downloads
 * the image resources that configuration lists. Each queue-based load method stores its callback
 * in iLoadFinish, resets the queue through initTaskQueue, and adds ConfigTask items tagged SYSTEM,
 * PAGES, COMPONENTS or VIEW. The queue listener sends each finished task's JSON to the handler for
 * its tag type, and those handlers save results through PreviewConfigReader.addConfig or
 * PreviewConfigUtil. The pages handler turns the collected resources map into ResourseTask
 * downloads in loadSystemRes. A load ends in loadCheck once isTaskFinish is set and the queue is
 * empty, or at the first failed typed task; loadProgramPages instead makes one direct Rx request.
 */
package com.alsavo.manager.preview.utils;

import android.text.TextUtils;

import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.http.v2.res.Response;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.manager.preview.common.ILoadFinish;
import com.alsavo.manager.preview.context.PreviewApiHolder;
import com.alsavo.manager.preview.context.PreviewContext;
import com.alsavo.network.RxUtil;
import com.zenbefen.android.preview.utils.ConfigTask;
import com.zenbefen.android.preview.utils.ConfigTaskQueue;
import com.zenbefen.android.preview.utils.ConfigTaskTag;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预览获取配置数据的工具类，通过网络获取配置集合。
 * 配置数据以json格式保存在本地文件。
 **/
public class PreviewConfigLoader {

    /**
     * Created once and shared by every load method, so starting a new load also resets whatever
     * the previous load left queued.
     */
    private static ConfigTaskQueue taskQueue;//配置加载任务队列
    /**
     * Maps download URL to local resource name; loadSystemRes reads the keys as URLs and the
     * values as names.
     */
    private static HashMap<String, String> resources = new HashMap<>();//资源

    /**
     * Completion is only reported after this is true, so tasks finishing while a method is still
     * adding tasks do not end the load early.
     */
    private static boolean isTaskFinish;//任务是否添加完成
    /**
     * Shared by all loads; each load method overwrites it, so a newer load takes over the callback
     * of an older one.
     */
    private static ILoadFinish iLoadFinish;//加载完成回调接口

    /**
     * Clears the finished flag on every call, but builds and registers the listener only the first
     * time.
     */
    private static void initTaskQueue() {
        isTaskFinish = false;
        if (taskQueue == null) {
            taskQueue = new ConfigTaskQueue();
            taskQueue.setListener(new TaskQueue.TaskQueueListener() {
                @Override
                public void taskComplete(Task task) {
                    // Only ConfigTask results are parsed; other tasks, such as resource downloads,
                    // fall straight through to the completion check.
                    if (task instanceof ConfigTask) {
                        ConfigTaskTag tag = (ConfigTaskTag) task.getTaskTag();

                        if (tag != null && tag.getType() != null) {
                            if (tag.getType() == ConfigTaskTag.TYPE.SYSTEM) {
                                dealSystemConfigTask((String) task.getData());
                            } else if (tag.getType() == ConfigTaskTag.TYPE.PAGES) {
                                dealPagesConfig((String) task.getData());
                            } else if (tag.getType() == ConfigTaskTag.TYPE.VIEW) {
                                String json = (String) task.getData();
                                // View JSON is kept by PreviewConfigReader under the name returned
                                // by the tag's getRootView().
                                PreviewConfigReader.addConfig(tag.getRootView(), json);
                            } else if (tag.getType() == ConfigTaskTag.TYPE.COMPONENTS) {
                                dealPageComponents((String) task.getData());
                            }
                        }
                    }

                    // loadCheck itself tolerates null, but this outer check means that without a
                    // callback the loaded/failed notifications are not sent either.
                    if (isTaskFinish && taskQueue.isQueueEmpty()) {
                        taskQueue.destroy();
                        if (iLoadFinish != null) {
                            loadCheck(iLoadFinish, true, "success");
                        }
                    }

                }

                @Override
                public void taskFailed(Task task, String message) {
                    ConfigTaskTag tag = (ConfigTaskTag) task.getTaskTag();

                    //配置任务失败时终止整个队列
                    if (tag != null && tag.getType() != null) {
                        taskQueue.destroy();
                        if (iLoadFinish != null) {
                            loadCheck(iLoadFinish, false, message);
                        }
                    } else if (isTaskFinish && taskQueue.isQueueEmpty()) {
                        taskQueue.destroy();
                        if (iLoadFinish != null) {
                            loadCheck(iLoadFinish, false, "资源获取失败，请重试");
                        }
                    }
                }
            });
        }
        // Runs on every call, including right after creation, before the caller adds its new
        // tasks.
        taskQueue.destroy();
    }

    /**
     * 全部配置加载
     *
     * @param appId
     * @param clientId
     * @param finish
     */
    public static void loadSystemConfig(String appId, String clientId, final ILoadFinish finish) {
        // Sets up the full load: the system config and the pages config. isTaskFinish stays false
        // here; dealPagesConfig later sets it through loadSystemRes, or ends the load directly.
        iLoadFinish = finish;

        initTaskQueue();
        // Emptied so that resources from an earlier load are not downloaded again.
        resources.clear();

        PreviewNotifyUtil.notifyConfigRefreshing();

        DDUrlBuilder systemBuilder = new DDUrlBuilder(PreviewContext.getClientApi());
        systemBuilder.add(appId + "/");
        systemBuilder.add("helper/app/android/config?client_id=");
        systemBuilder.add(clientId);
        // The system config is queued ahead of the pages config. Its resources are merged into the
        // map, and the pages handler then starts downloads from the combined map.
        ConfigTask systemTask = new ConfigTask(systemBuilder.toString());
        systemTask.setTaskTag(new ConfigTaskTag(ConfigTaskTag.TYPE.SYSTEM));
        taskQueue.addTask(systemTask);

        DDUrlBuilder pagesBuilder = new DDUrlBuilder(PreviewContext.getAdminApi());
        pagesBuilder.add("application/" + appId + "/");
        pagesBuilder.add("views/configs/?client_id=");
        pagesBuilder.add(clientId);
        ConfigTask pagestask = new ConfigTask(pagesBuilder.toString());
        pagestask.setTaskTag(new ConfigTaskTag(ConfigTaskTag.TYPE.PAGES));
        taskQueue.addTask(pagestask);
    }

    public static void loadProgramPages(String clientId, final ILoadFinish loadFinish) {
        // loadFinish must be non-null on this path, since it is called without a check.
        if (TextUtils.isEmpty(clientId)) {
            loadFinish.onLoadFinish(false, "资源获取失败，请重试");
            return;
        }
        DDUrlBuilder builder = new DDUrlBuilder(PreviewContext.getClientApi());
        builder.add(clientId + "/");
        builder.add("helper/clients/details");
        PreviewApiHolder.get()
                .getConfig(builder.toString())
                .compose(RxUtil.<String>scheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        Response response = new Response(s);
                        if (loadFinish != null) {
                            // On success the callback gets response.result, and otherwise the
                            // server's error_message.
                            loadFinish.onLoadFinish(response.ok(), response.ok() ? response.result : response.error_message);
                        }
                    }
                }, new ErrorRspConsumer() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (loadFinish != null) {
                            loadFinish.onLoadFinish(false, throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * Calls the callback first and then broadcasts the matching refresh notification.
     */
    private static void loadCheck(ILoadFinish loadFinish, boolean state, String desc) {
        if (loadFinish != null)
            loadFinish.onLoadFinish(state, desc);
        if (state) {
            PreviewNotifyUtil.notifyConfigLoaded();
        } else {
            PreviewNotifyUtil.notifyConfigResFail();
        }
    }

    /**
     * 加载预览页配置
     *
     * @param appId
     * @param clientId
     * @param finish
     */
    public static void loadPageConfig(String appId, String clientId, List<String> viewIdList, final ILoadFinish finish) {
        // Uses the same URL as the system config but tags it COMPONENTS, so the reply is parsed as
        // the page list and the component config.
        iLoadFinish = finish;
        initTaskQueue();

        PreviewNotifyUtil.notifyConfigRefreshing();

        DDUrlBuilder build = new DDUrlBuilder(PreviewContext.getClientApi());
        build.add(appId + "/");
        build.add("helper/app/android/config?client_id=");
        build.add(clientId);
        ConfigTask componentsTask = new ConfigTask(build.toString());
        componentsTask.setTaskTag(new ConfigTaskTag(ConfigTaskTag.TYPE.COMPONENTS));
        taskQueue.addTask(componentsTask);

        for (int i = 0; i < viewIdList.size(); i++) {
            // Modules with no config or with an empty viewId are skipped without an error.
            DDModuleConfig moduleConfig = PreviewConfigUtil.getModuleConfig(viewIdList.get(i));
            if (moduleConfig != null && !TextUtils.isEmpty(moduleConfig.viewId))
                taskQueue.addTask(getViewConfigTask(moduleConfig.id, moduleConfig.viewId, ConfigTaskTag.TYPE.VIEW));

        }
        // The components task is always queued, so this method relies on the queue listener to end
        // the load.
        isTaskFinish = true;
    }

    /**
     * Queues one VIEW task per module that has a viewId and fails at once if none qualifies.
     */
    public static void loadViewsConfig(List<String> moduleIdList, ILoadFinish finish) {
        iLoadFinish = finish;
        initTaskQueue();

        PreviewNotifyUtil.notifyConfigRefreshing();

        boolean queued = false;
        for (int i = 0; i < moduleIdList.size(); i++) {
            DDModuleConfig moduleConfig = PreviewConfigUtil.getModuleConfig(moduleIdList.get(i));
            if (moduleConfig != null && !TextUtils.isEmpty(moduleConfig.viewId)) {
                taskQueue.addTask(getViewConfigTask(moduleConfig.id, moduleConfig.viewId, ConfigTaskTag.TYPE.VIEW));
                queued = true;
            }
        }

        isTaskFinish = true;
        // no module qualifies: no task is queued, so the load ends here
        if (!queued) {
            loadCheck(finish, false, "资源获取失败，请重试");
        }
    }

    private static void dealSystemConfigTask(String json) {
        // An empty reply is ignored, so the load goes on with whatever the pages config supplies.
        if (TextUtils.isEmpty(json)) return;
        PreviewConfigUtil.dealSystemCfg(json);

        String resourcesJson = DDJsonUtils.parseJsonBykey(json, "resources");
        if (!TextUtils.isEmpty(resourcesJson)) {
            // Entries are copied as they are, so this object's keys become download URLs and its
            // values become resource names.
            HashMap<String, String> resoureJsonMap = DDJsonUtils.parseBean(resourcesJson, HashMap.class);
            if (resoureJsonMap != null) {
                resources.putAll(resoureJsonMap);
            }
        }

    }

    /**
     * 解析图片资源和页面配置
     *
     * @param json
     */
    private static void dealPagesConfig(String json) {
        // An empty pages reply still downloads the resources gathered from the system config.
        if (TextUtils.isEmpty(json)) {
            loadSystemRes();
            return;
        }

        try {
            String viewsJson = DDJsonUtils.parseJsonBykey(json, "views");
            if (!TextUtils.isEmpty(viewsJson)) {
                JSONObject jsonObject = new JSONObject(viewsJson);
                if (jsonObject != null && jsonObject.length() > 0) {
                    // Read once before the loop; a null mPagesConfig gives a null id, which
                    // matches no key.
                    String globalStyleId = DDConfig.mPagesConfig == null ? null : DDConfig.mPagesConfig.__globalStyle;
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String moduleJson = jsonObject.getString(key);
                        if (!TextUtils.isEmpty(moduleJson)) {
                            // Each key of the "views" object becomes a config name, and its value
                            // is stored as that config's JSON.
                            PreviewConfigReader.addConfig(key, moduleJson);
                            // 全局样式 __globalStyle 的id值与此__id号相等时，处理此配置文件
                            if (TextUtils.equals(globalStyleId, key)) {
                                // Called after addConfig, so the global style entry is already
                                // stored under its key.
                                PreviewConfigUtil.parseGlobalStyleCfg();
                            }
                        }

                    }
                }

            }

            String resourcesJson = DDJsonUtils.parseJsonBykey(json, "resources");
            if (!TextUtils.isEmpty(resourcesJson)) {
                JSONObject jsonObject = new JSONObject(resourcesJson);
                if (jsonObject != null && jsonObject.length() > 0) {
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String resultKey = keys.next();
                        resources.put(jsonObject.getString(resultKey), resultKey);
                    }
                }
            }

            loadSystemRes();
        } catch (JSONException e) {
            e.printStackTrace();
            // Any malformed views or resources JSON fails the whole load.
            loadCheck(iLoadFinish, false, "资源获取失败，请重试");
        }
    }

    private static void loadSystemRes() {
        // With nothing to download, the load succeeds at once.
        if (resources == null || resources.size() <= 0) {
            loadCheck(iLoadFinish, true, "配置更新成功");
            return;
        }

        if (!DDUtil.hasStorage()) {
            loadCheck(iLoadFinish, false, "未检测到存储卡");
            return;
        }

        // Resets the queue and clears isTaskFinish before the downloads are queued; the flag is
        // set again once all of them are added.
        initTaskQueue();
        Iterator<String> iterator = resources.keySet().iterator();
        while (iterator.hasNext()) {
            String url = iterator.next();

            // Font files (URL containing ".ttf") and JSON files are not downloaded here.
            if (url.contains(".ttf") || url.endsWith(".json")) {
                continue;
            }

            String name = resources.get(url);
            // 此资源为引导页图片
            if (name.contains("guide_1")) {
                PreviewConfigUtil.updateGuideState(true);
            }
            // 此资源为欢迎页图片
            if (name.contains("welcome_bg")) {
                PreviewConfigUtil.updateWelcomeState(true);
            }
            taskQueue.addTask(new ResourseTask(url, name));
        }

        isTaskFinish = true;
    }

    /**
     * 加载图片资源
     *
     * @param urls   <绝对路径, 相对路径>
     * @param finish
     */
    public static void loadImageRes(Map<String, String> urls, boolean isGuidancePage, ILoadFinish finish) {
        iLoadFinish = finish;

        initTaskQueue();
        for (String absUrl : urls.keySet()) {
            // Uses the same font and JSON filter as loadSystemRes.
            if (absUrl.contains(".ttf") || absUrl.endsWith(".json")) {
                continue;
            }

            String relativeName = urls.get(absUrl);
            // 引导页资源需拆分出文件名和所在目录

            ResourseTask resTask;
            if (isGuidancePage) {
                // The relative name must contain File.separator, since otherwise substring(0, -1)
                // throws. For example, "guide/guide_1.png" with separator "/" gives imgName
                // "guide_1.png" and folder "guide".
                String imgName = relativeName.substring(relativeName.lastIndexOf(File.separator) + 1);
                String folder = relativeName.substring(0, relativeName.lastIndexOf(File.separator));
                resTask = new ResourseTask(absUrl, imgName, folder);
            } else {
                resTask = new ResourseTask(absUrl, relativeName);
            }

            taskQueue.addTask(resTask);
        }

        // The flag is set after every task has been added. When no task is left in the queue (none
        // was queued, or each file was already there), the load ends here.
        isTaskFinish = true;
        if (taskQueue.isQueueEmpty()) {
            loadCheck(finish, true, "配置更新成功");
        }
    }

    /**
     * The URL uses the preview GUID rather than an appId. For example, GUID g1 and viewId v9 give
     * <adminApi>application/g1/views/v9/. The tag carries both ids.
     */
    private static ConfigTask getViewConfigTask(String moduleId, String viewId, ConfigTaskTag.TYPE type) {
        DDUrlBuilder builder = new DDUrlBuilder(PreviewContext.getAdminApi());
        builder.add("application/");
        builder.add(PreviewContext.getGUID());
        builder.add("/views/");
        builder.add(viewId + "/");

        ConfigTask viewTask = new ConfigTask(builder.toString());
        ConfigTaskTag tag = new ConfigTaskTag(type, moduleId, viewId);
        viewTask.setTaskTag(tag);
        return viewTask;
    }

    private static void dealPageComponents(String json) {
        // The same JSON feeds both parsers, first the page list and then the component config.
        if (TextUtils.isEmpty(json)) return;
        PreviewConfigUtil.parseAndSavePageList(json);
        PreviewConfigUtil.parseAndSaveComponentsCfg(json);
    }


}
