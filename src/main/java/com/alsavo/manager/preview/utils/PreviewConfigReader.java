/*
 * Keeps preview configuration JSON in an in-memory map keyed by config name, writes each entry to
 * a per-app file through a static save queue, and reads those files back at start-up. addConfig is
 * the single entry point for saving: it updates the map, then queues a ConfigSaveTask whose start
 * writes the file on the calling thread through saveCfgToFile. Config files are found through a
 * key built from the preview GUID and the client id, and resource files through the GUID alone;
 * either lookup yields null when an id it needs is empty. initConfigFromCache parses the cached
 * files into DDConfig fields and reports whether usable config was found. The clear methods delete
 * downloaded guide, welcome and background images.
 */
package com.alsavo.manager.preview.utils;

import android.text.TextUtils;

import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.config.DDPagesConfig;
import com.alsavo.manager.preview.common.ILoadFinish;
import com.alsavo.manager.preview.context.PreviewContext;
import com.zenbefen.android.preview.utils.ConfigTaskQueue;

import java.io.File;
import java.util.HashMap;

/**
 * 预览配置的读取与本地缓存
 */
public class PreviewConfigReader {

    /**
     * Its listener ignores both results, so a save that fails is not reported to anyone.
     */
    private static ConfigTaskQueue taskQueue;//配置保存任务队列
    /**
     * Holds the latest JSON per config name for this process; a later addConfig with the same name
     * replaces the earlier value.
     */
    private static HashMap<String, String> configKeyMap;

    private static void initTaskQueue() {
        if (taskQueue == null) {
            taskQueue = new ConfigTaskQueue();
            taskQueue.setListener(new TaskQueue.TaskQueueListener() {
                @Override
                public void taskComplete(Task task) {
                }

                @Override
                public void taskFailed(Task task, String message) {
                }
            });
        }
    }

    /**
     * Uses the config name as both its id and its tag; setTaskTag ignores its argument.
     */
    private static class ConfigSaveTask implements Task {
        private TaskListener listener;
        private String cfgName;
        private String cfgData;

        public ConfigSaveTask(String name, String data) {
            cfgName = name;
            cfgData = data;
        }

        @Override
        public String getTaskId() {
            return cfgName;
        }

        @Override
        public Object getData() {
            return cfgData;
        }

        @Override
        public Object getTaskTag() {
            return cfgName;
        }

        @Override
        public void setTaskTag(Object tag) {
        }

        @Override
        public void start() {
            // run() is called directly, so the file write happens on whichever thread the queue
            // calls start from.
            new Runnable() {
                @Override
                public void run() {
                    // The listener is told the task completed even when saveCfgToFile returned
                    // early without writing.
                    saveCfgToFile(cfgData, cfgName);
                    if (listener != null) listener.onComplete(ConfigSaveTask.this);
                }
            }.run();
        }

        @Override
        public void setListener(TaskListener taskListener) {
            this.listener = taskListener;
        }
    }

    public static void addConfig(String cfgName, String cfgJson) {
        if (PreviewConfigReader.configKeyMap == null) {
            PreviewConfigReader.configKeyMap = new HashMap<>();
        }
        // The map is updated before the file save is queued, so getConfigByName sees the new JSON
        // even before the file exists.
        PreviewConfigReader.configKeyMap.put(cfgName, cfgJson);

        initTaskQueue();
        taskQueue.addTask(new ConfigSaveTask(cfgName, cfgJson));
    }

    public static String getConfigByName(String cfgName) {
        // Returns only entries added in this process; files cached on disk are not read here.
        if (PreviewConfigReader.configKeyMap != null && PreviewConfigReader.configKeyMap.containsKey(cfgName)) {
            return PreviewConfigReader.configKeyMap.get(cfgName);
        }
        return null;
    }


    /**
     * 初始化各种配置数据
     */
    public static void initConfigFromCache(ILoadFinish finish) {
        // 系统配置
        boolean isCacheAvailable = false;
        // Each section has its own try block, so a broken or missing file only skips that section.
        // The flag ends up true if the system config yields appConfig, or if global params or
        // components parse.
        try {
            File file = getPreviewConfigFile(false, "system");
            if (file.exists()) {
                StringBuilder sb = DDFileUtils.readFile(file.getAbsolutePath());
                if (sb != null && sb.length() > 0) {
                    PreviewConfigUtil.parseSystemCfg(sb.toString());
                    // 配置文件可用
                    isCacheAvailable = DDConfig.appConfig != null;
                }

            } else {
                MLog.log("system-配置文件未找到");
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.log("system-配置文件解析出错");
        }

        // 全局参数文件解析
        try {
            File file = getPreviewConfigFile(false, "global_params");
            if (file.exists()) {
                StringBuilder sb = DDFileUtils.readFile(file.getAbsolutePath());
                if (sb != null && sb.length() > 0) {
                    PreviewConfigUtil.parseGlobalParams(sb.toString());
                    // 配置文件可用
                    if (DDConfig.mGlobalConfigList != null) {
                        isCacheAvailable = true;
                    }
                }

            } else {
                MLog.log("global_params-配置文件未找到");
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.log("global_params-配置文件解析出错");
        }
        // 用户activity配置解析
        try {
            File file = getPreviewConfigFile(false, "user_activities");
            if (file.exists()) {
                StringBuilder sb = DDFileUtils.readFile(file.getAbsolutePath());
                if (sb != null && sb.length() > 0) {
                    // This file and out_data_source do not affect the flag, and no log is written
                    // when either is missing.
                    PreviewConfigUtil.parseUserActivityConfig(sb.toString());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.log("user_activitys-配置文件解析出错");
        }
        // 数据仓库配置项
        try {
            File file = getPreviewConfigFile(false, "out_data_source");
            if (file.exists()) {
                StringBuilder sb = DDFileUtils.readFile(file.getAbsolutePath());
                if (sb != null && sb.length() > 0) {
                    PreviewConfigUtil.parseDataSourceConfig(sb.toString());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.log("out_data_source-配置文件解析出错");
        }

        // 页面和组件配置文件解析
        try {
            File file = getPreviewConfigFile(false, "pages");
            if (file.exists()) {
                StringBuilder sb = DDFileUtils.readFile(file.getAbsolutePath());
                if (sb != null && sb.length() > 0) {
                    DDConfig.mPagesConfig = DDJsonUtils.parseBean(sb.toString(), DDPagesConfig.class);
                    // The pages config is parsed into mPagesConfig before the global style, which
                    // relies on it. Pages alone does not mark the cache as usable.
                    PreviewConfigUtil.parseGlobalStyleCfg();
                }

            } else {
                MLog.log("pages-配置文件未找到");
            }

            file = getPreviewConfigFile(false, "components");
            if (file != null && file.exists()) {
                StringBuilder sb = DDFileUtils.readFile(file.getAbsolutePath());
                if (sb != null && sb.length() > 0) {
                    DDConfig.componentList = DDJsonUtils.parseList(sb.toString(), DDComponentConfig.class);
                    // 配置文件可用
                    if (DDConfig.componentList != null) {
                        isCacheAvailable = true;
                    }
                }

            } else {
                MLog.log("components-组件配置文件未找到");
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.log("配置文件解析出错");
        }

        // desc is always null here; only the boolean tells the caller whether the cache is usable.
        if (finish != null) finish.onLoadFinish(isCacheAvailable, null);
    }

    /**
     * 查找本地路径中的样式文件
     * 方式：匹配 moduleId
     * 已废弃
     *
     * @param moduleId
     * @return
     */
    @Deprecated
    public static DDListConfig getListCfgByModuleId(String moduleId) {
        DDListConfig listConfig = null;
        if (TextUtils.isEmpty(moduleId)) return listConfig;

        // Reads the file named module_<moduleId>_style and returns null for an empty id or a
        // missing file.
        File file = getPreviewConfigFile(false, "module_" + moduleId + "_style");
        if (file.exists()) {
            StringBuilder sb = DDFileUtils.readFile(file.getAbsolutePath());
            if (!TextUtils.isEmpty(sb.toString())) {
                listConfig = DDJsonUtils.parseBean(sb.toString(), DDListConfig.class);
            }
        }
        return listConfig;
    }

    /**
     * 保存预览相关的json配置文件到本地文件
     *
     * @param systemCfg
     */
    public static void saveSystemCfg(String systemCfg) {
        if (TextUtils.isEmpty(systemCfg)) return;
        // 先存到 map 中，再立即启动任务存文件
        addConfig("system", systemCfg);
    }

    public static void saveGlobalConfigList(String json) {
        if (TextUtils.isEmpty(json)) return;
        // 先存到 map 中，再立即启动任务存文件
        addConfig("global_params", json);
    }

    public static void savePagesCfg(String pagesCfg) {
        if (TextUtils.isEmpty(pagesCfg)) return;
        // 先存到 map 中，再立即启动任务存文件
        addConfig("pages", pagesCfg);
    }

    public static void saveViewCfg(String viewCfg, String id) {
        if (TextUtils.isEmpty(viewCfg)) return;
        if (TextUtils.isEmpty(id)) return;
        // 先存到 map 中，再立即启动任务存文件
        addConfig(id, viewCfg);
    }

    public static void saveComponentCfg(String cfg) {
        if (TextUtils.isEmpty(cfg)) return;
        // 先存到 map 中，再立即启动任务存文件
        addConfig("components", cfg);
    }

    /**
     * 将json数据写入到本地文件中
     *
     * @param json
     * @param cfgName
     */
    private static void saveCfgToFile(String json, String cfgName) {
        if (TextUtils.isEmpty(json)) return;
        // Rejects names that would leave the config directory: "a/b", "." and ".." are refused,
        // while "pages" or "module_7" are written.
        if (!isPlainFileName(cfgName)) return;
        File file = getPreviewConfigFile(true, cfgName);
        // getPreviewConfigFile yields null when the GUID or the client id is empty, and then
        // nothing is saved.
        if (file == null) return;
        DDFileUtils.write(file, json);
    }


    private static boolean isPlainFileName(String name) {
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            return false;
        }
        // The last check also rejects names that File treats as having a parent path.
        return name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0
                && name.equals(new File(name).getName());
    }

    public static File getPreviewResFile(boolean needCreate, String fileName) {
        File result = null;
        String guid = PreviewContext.getGUID();
        if (TextUtils.isEmpty(guid)) {
            return result;
        }
        result = DDStorageUtils.getPreviewResFile(needCreate, fileName, guid);
        return result;
    }

    /**
     * 获取文件
     *
     * @param needCreate 是否需要创建一个
     * @param fileName   需要获取的文件
     */
    public static File getPreviewConfigFile(boolean needCreate, String fileName) {
        File result = null;
        String guid = PreviewContext.getGUID();
        String clientId = PreviewContext.getAppClientId();
        if (TextUtils.isEmpty(guid) || TextUtils.isEmpty(clientId)) {

            return result;
        }

        // The per-app key joins both ids. For example, GUID g1 and client c2 give "g1_c2", so each
        // client of an app gets its own config files.
        result = DDStorageUtils.getPreviewConfigFile(needCreate, fileName, guid + "_" + clientId);
        return result;
    }

    /**
     * 清除引导页资源
     */
    public static void clearGuideResource(String imgReg) {
        // Deletes <imgReg>1.png, <imgReg>2.png and onward, and stops at the first missing index.
        // If 1 and 2 exist but 3 does not, a file numbered 4 is kept.
        if (TextUtils.isEmpty(DDConfig.appConfig.appInfo.guid)) {
            return;
        }

        int currentIndex = 1;
        while (true) {
            File file = getPreviewResFile(false, imgReg + currentIndex + ".png");
            if (file == null || !file.exists()) {
                break;
            }
            file.delete();
            currentIndex++;
        }
    }

    /**
     * 清空welcome_bg图片及同目录下的metro背景和引导页图片
     */
    public static void clearCfgResource() {
        File resFile = getPreviewResFile(false, "welcome_bg.png");

        // The welcome_bg image works as the marker: when it is absent, nothing else in the folder
        // is deleted.
        if (resFile != null && resFile.exists()) {
            resFile.delete();
        } else {
            return;
        }

        File imgFolder = new File(resFile.getParent());
        if (imgFolder.isDirectory()) {
            File[] files = imgFolder.listFiles();
            if (files == null) {
                return;
            } else if (files.length == 0) {
                return;
            }

            for (File item : files) {
                // Matches by substring, so any file whose name contains "guide" or
                // "metro_default_bg" is removed.
                if (item.getName().contains("metro_default_bg") || item.getName().contains("guide")) {
                    item.delete();
                }
            }
        }
    }
}
