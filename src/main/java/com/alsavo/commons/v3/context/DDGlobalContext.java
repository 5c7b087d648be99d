/*
 * Keeps the app-wide global parameters. Configs from DDConfig.mGlobalConfigList are indexed by key
 * in globalConfigMap, and their values are held in two DDContentBean instances, with each write
 * also persisted through DDDaoSessionManager. init loads each value from that store or from its
 * default template and registers data-monitor handlers that rebuild the value when referenced data
 * changes. It also batches model and model_list configs into one network request. The static
 * get(key) and set(key, value) work through the singleton, and update reports each change to the
 * data monitor together with a clone of oldContent taken before the write.
 */
package com.alsavo.commons.v3.context;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import com.alsavo.base.reflect.DDReflect;
import com.alsavo.commons.bean.DDConditionBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.db.DDDaoSessionManager;
import com.alsavo.commons.db.bean.DDGlobalParamEntity;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.config.DDGlobalConfig;
import com.alsavo.commons.v3.listener.DDHandlerUpdate;
import com.alsavo.commons.v3.listener.DDSyncObtainDataListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDGlobalContext {

    /**
     * These classes are reached only by name through DDReflect, so their method names are plain
     * strings that the compiler does not check.
     */
    private static String CLASS_DATA_PRESENTER = "com.alsavo.presenter.DDDataPresenter";
    private static String CLASS_DATA_MONITOR = "com.alsavo.presenter.DDDataMonitor";
    private static String CLASS_GLOBAL_MANAGER = "com.alsavo.baseui.global.DDGlobalManager";

    /**
     * Singleton, created on the first call to get().
     */
    private static DDGlobalContext mGlobalContext;
    private SimpleArrayMap<String, DDGlobalConfig> globalConfigMap; // 存放全局参数
    /**
     * Every write path sets the same key in both beans, so after each write they agree. update
     * clones oldContent before writing to it, so the monitor can see the earlier values.
     */
    private DDContentBean oldContent;   // 存放初始化的全局内容
    private DDContentBean newContent;   // 存放当前更新后的全局内容
    /**
     * Keyed by global key. Holds the handler that registerModelMonitor bound to one model id, so
     * it can be unbound when the id becomes empty and reused when another id arrives.
     */
    private SimpleArrayMap<String, DDHandlerUpdate> handlerUpdateMap;   // 存放每次更新后的任务
    /**
     * Set at the end of init, so any later call returns early.
     */
    private boolean isInit; // 是否初始化

    private DDGlobalContext() {
        globalConfigMap = new SimpleArrayMap<>();
        oldContent = new DDContentBean();
        newContent = new DDContentBean();
        handlerUpdateMap = new SimpleArrayMap<>();
    }

    //相关数据类型
    private static enum TYPE {
        SHORE_TEXT("short_text"),
        NUMBER("number"),
        IMAGE("image"),
        ADDRESS("address"),
        MODEL("model"),
        MODEL_LIST("model_list"),
        DATE_AREA("date_area"),
        DATETIME("datetime");
        private String type = null;

        /**
         * Types whose default template resolves straight into a stored string. Address, model and
         * model_list are left out because initGlobalParam handles each of them separately.
         */
        private static List<String> SIMPLE_TYPE_LIST = Arrays.asList(SHORE_TEXT.type, IMAGE.type, NUMBER.type,
                DATE_AREA.type, DATETIME.type);

        private TYPE(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Runs only in the process whose name equals the package name, so other processes of the app
     * never load globals. Each non-null config is stored, given a value from the persisted store
     * or its default, and monitored.
     */
    public void init(Context context) {
        if (!isCurPackageProcess(context)) {
            return;
        }
        if (isInit) {
            return;
        }
        if (DDConfig.mGlobalConfigList != null && !DDConfig.mGlobalConfigList.isEmpty()) {
            List<DDGlobalConfig> modelTypeList = new ArrayList<>();
            for (int i = 0; i < DDConfig.mGlobalConfigList.size(); i++) {
                DDGlobalConfig config = DDConfig.mGlobalConfigList.get(i);
                if (config == null) {
                    continue;
                }
                // 所有的配置config都保存到globalConfigMap
                globalConfigMap.put(config.key, config);
                // 复杂参数
                initGlobalParam(config);
                // 注册监听器
                registerDataMonitor(config);
                // 当类型为模型或模型列表
                if (TYPE.MODEL.getType().equals(config.dataType)
                        || TYPE.MODEL_LIST.getType().equals(config.dataType)) {
                    /**
                     * 配置时应用启动全局参数重置,或者从缓存获取数据为空
                     * 将当前配置添加到获取网络model列表流程
                     */
                    if (config.isLaunchReset || !initGlobalByCache(config)) {
                        // Model configs are queued when isLaunchReset is set or nothing is stored
                        // for them. A model with a stored value and no reset keeps that value
                        // until a monitor handler refetches it.
                        modelTypeList.add(config);
                    }
                }
            }
            // All queued configs go out together in the single request built by
            // getGlobalModelRecords.
            if (!modelTypeList.isEmpty()) {
                // 从网络获取模型数据
                getGlobalModelRecords(modelTypeList);
            }
        }
        // Set even when there are no configs, so entries added to DDConfig.mGlobalConfigList later
        // are not loaded by another init call.
        isInit = true;
    }

    /**
     * Every static helper reaches the shared state through this method.
     */
    public static DDGlobalContext get() {
        if (mGlobalContext == null) {
            mGlobalContext = new DDGlobalContext();
        }
        return mGlobalContext;
    }

    /**
     * 如果直接获取当前对象的记录值属性值，
     * 不需要类型，默认获取值
     * key : 全局key + 对象属性
     * 如果是对象属性，请传入id
     * 
     * @param key
     * @return
     */
    public static String get(String key) {
        // Only the part before the first dot has to be a configured key. For "user.name", the
        // config "user" is checked and newContent is asked for "user.name". Keys with no config
        // give "".
        if (!TextUtils.isEmpty(key)) {
            SimpleArrayMap<String, DDGlobalConfig> globalConfigMap = get().globalConfigMap;
            // 全局变量
            String[] tpl = key.split("\\.");
            String globalKey = tpl[0];
            if (globalConfigMap != null && globalConfigMap.containsKey(globalKey)) {
                DDGlobalConfig globalConfig = globalConfigMap.get(globalKey);
                if (tpl.length == 1) {
                    // 经纬度类型
                    if (TYPE.ADDRESS.getType().equals(globalConfig.dataType)) {
                        // 获取key的值
                        String value = get().newContent.getValue(key);
                        // An address is stored as JSON, so {"lat":"30.1","lng":"120.2"} reads back
                        // as "30.1,120.2". A missing lat or lng, an empty one, or unparsable JSON
                        // all give "".
                        if (!TextUtils.isEmpty(value)) {
                            try {
                                JSONObject jsonObject = new JSONObject(value);

                                String lat = jsonObject.getString("lat");
                                String lng = jsonObject.getString("lng");

                                if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
                                    return "";
                                } else {
                                    return lat + "," + lng;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return "";
                    } else {
                        // 获取key的值
                        return get().newContent.getValue(key);
                    }
                } else {
                    // Dotted keys are passed whole to newContent.getValue, whatever the data type.
                    return get().newContent.getValue(key);
                }
            }
        }
        return "";
    }

    /**
     * {{xxx}}
     * 取出两个括号之间的
     * 
     * @param tplKey
     * @return
     */
    public static List<String> getTplKey(String tplKey) {
        // Returns null for empty input and an empty list when nothing matches, so callers check
        // both. Matching is non-greedy, so "a {{ x }} b {{y}}" gives ["x", "y"]; groups made only
        // of whitespace are dropped.
        List<String> list = null;

        if (!TextUtils.isEmpty(tplKey)) {
            Pattern pattern = Pattern.compile("\\{\\{(.+?)\\}\\}");
            Matcher matcher = pattern.matcher(tplKey);
            list = new ArrayList<>();
            while (matcher.find()) {
                String group = matcher.group(1).trim();
                if (!TextUtils.isEmpty(group)) {
                    list.add(group);
                }
            }
        }
        return list;
    }

    /**
     * 更新全局变量
     * 
     * @param key   全局key
     * @param value
     */
    public static void set(String key, String value) {
        // A "global." prefix is stripped, so "global.city" and "city" update the same key. Keys
        // without a config are ignored, and the call returns early when get(key) already equals
        // value, so no monitor is notified.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (key.startsWith("global" + ".")) {
            key = key.substring(("global" + ".").length());
        }
        if (!get().globalConfigMap.containsKey(key)) {
            return;
        }
        DDGlobalConfig config = get().globalConfigMap.get(key);
        if (config == null) {
            return;
        }

        if (TextUtils.equals(get(key), value)) {
            return;
        }
        DDContentBean newContent = get().newContent; // 更新后的值
        DDContentBean oldContent = get().oldContent; // 更新前的值

        // 模型类型，需要根据id取值
        if (TYPE.MODEL.getType().equals(config.dataType)) {
            // For a model, value is a record id. When the presenter has content for that id, its
            // __data replaces the id; otherwise the id itself is stored.
            DDContentBean contentBean = DDReflect.on(CLASS_DATA_PRESENTER)
                    .call("get")
                    .call("getContent", value)
                    .get();
            if (contentBean != null) {
                value = contentBean.__data;
            }
        } else if (TYPE.ADDRESS.getType().equals(config.dataType)) {
            // 经纬度类型，进行解析处理
            value = getAddressWithPoint(config, value);
        }
        update(newContent, oldContent, key, value);
    }

    /**
     * Writes newContent, clones oldContent, writes oldContent, persists the value, then notifies
     * the data monitor with the tag "global", the clone and newContent. The clone has to come
     * before oldContent.setValue, or the monitor would get the new value on both sides.
     */
    private static void update(DDContentBean newContent, DDContentBean oldContent, String key, String value) {
        // 更新全局ContentBeakn
        newContent.setValue(key, value);

        DDContentBean keyContentBean = oldContent.clone(); // the global values live in its map, not in __data

        // 更新全局ContentBeakn
        oldContent.setValue(key, value);

        // 更新全局缓存值
        get().saveGlobalValue(key, value);

        // 通知
        DDReflect.on(CLASS_DATA_MONITOR).call("get").call("update", "global", keyContentBean, newContent);
    }

    /**
     * 初始化全局配置,首先从缓存中读取，如果当前缓存没有，则按照默认值进行配置
     * 
     * @param globalConfig
     */
    private void initGlobalParam(DDGlobalConfig globalConfig) {

        if (globalConfig != null) {
            // The config's isLaunchReset decides whether the stored value is skipped.
            initGlobalParam(globalConfig, globalConfig.isLaunchReset);
        }
    }

   /**
     * 通过全局配置，获取相应的值
     * 
     * @param globalConfig
     * @param isReset      是否重置全局变量的值（false则先从缓存中获取，缓存没有值时才重置）
     */
    private void initGlobalParam(DDGlobalConfig globalConfig, boolean isReset) {

        // Nothing is set for a config that lacks a dataType or a key.
        if (globalConfig == null || TextUtils.isEmpty(globalConfig.dataType)) {
            /**
             * globalConfig为空或者当前数据类型为empty，直接返回
             */
            return;
        }

        if (TextUtils.isEmpty(globalConfig.key)) {
            /**
             * 如果当前key为空，则直接返回
             */
            return;
        }
        /**
         * 当前参数未被设置过，从缓存数据中读取值,配置表读取失败，直接进行默认值解析更新操作
         */
        if (!isReset && initGlobalByCache(globalConfig)) {
            // A stored value wins unless isReset is true. With isReset true the default is worked
            // out again and overwrites the store.
            return;
        } else {

            // Simple types resolve the default template right away, and the result is saved even
            // when it is empty.
            if (TYPE.SIMPLE_TYPE_LIST.contains(globalConfig.dataType)) {
                // 简单类型

                // 获取默认值
                String value = DDInternalContext.getValueByTpl(globalConfig.defaultValue);

                // 保存到全局缓存中
                saveGlobalValue(globalConfig.key, value);

            } else if (TYPE.ADDRESS.getType().equals(globalConfig.dataType)) {
                // 经纬度
                String defaultValue = globalConfig.defaultValue;
                // 默认值计算
                defaultValue = DDInternalContext.getValueByTpl(defaultValue, new DDSyncObtainDataListener() {
                    @Override
                    public void onObtainFail(String errorMsg) {

                    }

                    @Override
                    public void onObtainData(String value) {
                        // 判断是否与原数据重复
                        DDContentBean ddContentBean = newContent;
                        // Called when the address template yields a value through the listener. A
                        // value equal to the stored one, or an empty value, is ignored. Otherwise
                        // the value gains a point field and goes through update, so monitors hear
                        // of it, unlike the direct save below.
                        String contentValue = ddContentBean.getValue(globalConfig.key);
                        // 数据相同，直接返回
                        if (TextUtils.equals(contentValue, value)) {
                            return;
                        }
                        if (!TextUtils.isEmpty(value)) {
                            String newValue = getAddressWithPoint(globalConfig, value);
                            // 进行全局内容body的更新
                            update(newContent, oldContent, globalConfig.key, newValue);

                        }
                    }
                });
                // The listener above can still supply the value after this returns.
                if (TextUtils.isEmpty(defaultValue)) {
                    // 获取不到数据直接返回，防止内容body被清空
                    return;
                }
                // 获取经纬度
                defaultValue = getAddressWithPoint(globalConfig, defaultValue);

                saveGlobalValue(globalConfig.key, defaultValue);

            } else if (TYPE.MODEL.getType().equals(globalConfig.dataType)) {
                // model类型

            } else if (TYPE.MODEL_LIST.getType().equals(globalConfig.dataType)) {
                // modelList类型

            } else {
                // 不支持的类型
            }
        }
    }

    /**
     * Writes both beans and persists through DDDaoSessionManager, reusing the stored entity for
     * the key or creating one. Unlike update, it notifies no monitor, so it is used for initial
     * and default values.
     */
    private void saveGlobalValue(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            // 进行全局内容body的更新，并进行内置属性的更新
            newContent.setValue(key, value);
            // 更新旧的属性
            oldContent.setValue(key, value);

            DDGlobalParamEntity entity = DDDaoSessionManager.findGlobalParamEntityByKey(key);
            if (entity == null) {
                entity = new DDGlobalParamEntity();
                entity.setKey(key);
            }
            entity.setValue(value);
            DDDaoSessionManager.insertOrReplaceGlobalParamEntity(entity);
        }
    }

    /**
     * 从缓存中获取数据
     * 
     * @return 是否从缓存中读取到值
     */
    private boolean initGlobalByCache(DDGlobalConfig globalConfig) {
        // A stored empty string counts as cached. Only a missing entity or a null value returns
        // false, which lets the default apply.
        if (globalConfig != null && !TextUtils.isEmpty(globalConfig.key)) {
            DDGlobalParamEntity entity = DDDaoSessionManager.findGlobalParamEntityByKey(globalConfig.key);
            if (entity != null) {
                String value = entity.getValue();
                if (value != null) {
                    // 进行全局内容body的更新
                    newContent.setValue(globalConfig.key, value);
                    // 更新旧的属性
                    oldContent.setValue(globalConfig.key, value);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 查询相应全局列表的ContentBean
     * 
     * @param globalConfigList
     */
    private void getGlobalModelRecords(List<DDGlobalConfig> globalConfigList) {
        // Builds one JSON object keyed by global key. A model_list config with key "news", slug
        // "article" and limit 20 becomes "news":{"model":"article","limit":20}. Configs of other
        // data types in the list are skipped.
        if (globalConfigList == null || globalConfigList.isEmpty()) {
            return;
        }
        // 参数"global":{"gkey1":{"model":"xxxx", "limit":20, "expanding":"", "conditions":[]}, "gkey2":{}}
        JSONObject globalObjects = new JSONObject();

        for (DDGlobalConfig globalConfig : globalConfigList) {
            if (TYPE.MODEL.getType().equals(globalConfig.dataType)
                    || TYPE.MODEL_LIST.getType().equals(globalConfig.dataType)) {
                // 参数
                JSONObject paramJSONObject = new JSONObject();
                try {
                    // expanding
                    if (!TextUtils.isEmpty(globalConfig.expanding)) {
                        paramJSONObject.put("expanding", globalConfig.expanding);
                    }
                    paramJSONObject.put("model", globalConfig.modelSlug);

                    // A single model always asks for one record; only model_list uses the
                    // configured limit.
                    int limit = 1;
                    // 如果为模型列表，limit有效
                    if (TYPE.MODEL.getType().equals(globalConfig.dataType)) {
                        limit = 1;
                    } else {
                        limit = globalConfig.limit;
                    }

                    paramJSONObject.put("limit", limit);
                    // 筛选的条件值
                    if (globalConfig.conditions != null && !globalConfig.conditions.isEmpty()) {
                        JSONArray conditionArray = new JSONArray();

                        for (int index = 0; index < globalConfig.conditions.size(); index++) {
                            DDConditionBean condition = globalConfig.conditions.get(index);
                            // 将当前值中的内部变量或者数据变量进行解析

                            DDConditionBean newCondition = new DDConditionBean();
                            newCondition.key = condition.key;
                            newCondition.operator = condition.operator;
                            // Condition templates are resolved when the request is built. A
                            // condition whose value resolves empty is dropped, and the conditions
                            // array is left out when none remain.
                            newCondition.value = DDInternalContext.getValueByTpl(condition.value);
                            // 如果为空，过滤
                            if (!TextUtils.isEmpty(newCondition.value)) {
                                conditionArray.put(newCondition.toJson());
                            }
                        }

                        if (conditionArray.length() > 0) {
                            paramJSONObject.put("conditions", conditionArray);
                        }

                    }

                    // A JSONException skips only this config's entry; the rest of the batch is
                    // still sent.
                    globalObjects.put(globalConfig.key, paramJSONObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // 同时请求相应的列表model
        if (globalObjects.length() > 0) {
            getGlobalRecords(globalObjects);
        }

    }

    /**
     * 查询相应全局列表的ContentBean
     * 
     * @param globalObjects 参数包含全局配置的model，limit，expanding等信息
     */
    private void getGlobalRecords(JSONObject globalObjects) {
        // Nothing is sent for a null or empty parameter object.
        if (globalObjects == null || globalObjects.length() <= 0) {
            return;
        }

        // Failures reported to the listener are ignored, so values keep whatever came from the
        // store or the default.
        DDReflect.on(CLASS_GLOBAL_MANAGER).call("getGlobalRecords", globalObjects,
                new DDSyncObtainDataListener() {

                    @Override
                    public void onObtainFail(String errorMsg) {

                    }

                    @Override
                    public void onObtainData(String data) {
                        // The response is read as a JSON object keyed like the request, and keys
                        // without a config are skipped.
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(data);
                                Iterator<String> keys = jsonObject.keys();
                                while (keys.hasNext()) {
                                    String keyA = keys.next();
                                    if (!globalConfigMap.containsKey(keyA)) {
                                        continue;
                                    }
                                    DDGlobalConfig globalConfig = globalConfigMap.get(keyA);

                                    Object objectA = jsonObject.get(keyA);
                                    // 获取id
                                    String id = "";
                                    if (objectA != null) {
                                        // 模型类型，需要获取到id
                                        if (TYPE.MODEL.getType().equals(globalConfig.dataType)) {
                                            Object objectB = null;
                                            try {
                                                // For a model, the first element of the array
                                                // becomes the value, and its id is passed to
                                                // registerModelMonitor. An array that cannot be
                                                // parsed skips the key. An empty array gives a null
                                                // value and an empty id, which unbinds the model
                                                // monitor for that key.
                                                JSONArray jsonArray = new JSONArray(objectA.toString());
                                                if (jsonArray.length() > 0) {
                                                    objectB = jsonArray.get(0);
                                                }
                                            } catch (Exception e) {
                                                continue;
                                            }
                                            // 模型类型只保存第一条记录
                                            objectA = objectB;

                                            if (objectB != null && objectB instanceof JSONObject) {
                                                id = ((JSONObject) objectB).getString("id");
                                            }
                                            // 根据模型id注册监听事件
                                            registerModelMonitor(globalConfig, id);
                                        }

                                        // model_list values are stored as the text of the whole
                                        // array, since toString of a JSONArray gives its JSON.
                                        update(newContent,
                                                oldContent,
                                                keyA,
                                                objectA != null ? objectA.toString() : null);
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 获取经纬度
     * 
     * @param globalConfig
     * @return
     */
    public static String getAddressWithPoint(DDGlobalConfig globalConfig, String value) {
        // Configs that are not of address type get the value back unchanged. For
        // {"lat":"30.1","lng":"120.2"} the result adds "point":"30.1,120.2". A missing or empty
        // field, or bad JSON, returns the input as it was.
        if (globalConfig == null || !TYPE.ADDRESS.getType().equals(globalConfig.dataType)) {
            return value;
        }
        // 经纬度
        try {

            JSONObject jsonObject = new JSONObject(value);

            String lat = jsonObject.getString("lat");
            String lng = jsonObject.getString("lng");

            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                jsonObject.put("point", lat + "," + lng);
            } else {
                return value;
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 注册模块变化全局事件
     * 
     * @param globalConfig 相关配置
     */
    protected void registerDataMonitor(final DDGlobalConfig globalConfig) {
        if (globalConfig == null) {
            return;
        }
        // Gathers {{...}} keys from the default and from every condition value. Only keys that
        // DDInternalContext marks as internal and as monitor data are kept, and their ids are
        // grouped by monitor alias with duplicates removed.
        List<String> keyList = new ArrayList<>();

        List<String> tplKeyList = DDGlobalContext.getTplKey(globalConfig.defaultValue);
        // 默认值
        if (tplKeyList != null && !tplKeyList.isEmpty()) {
            keyList.addAll(tplKeyList);
        }
        // 更新筛选条件，进行注册
        if (globalConfig.conditions != null && !globalConfig.conditions.isEmpty()) {
            for (int index = 0; index < globalConfig.conditions.size(); index++) {
                DDConditionBean currentCondition = globalConfig.conditions.get(index);

                if (!TextUtils.isEmpty(currentCondition.value)) {
                    tplKeyList = getTplKey(currentCondition.value);
                    if (tplKeyList != null && !tplKeyList.isEmpty()) {
                        keyList.addAll(tplKeyList);
                    }
                }
            }
        }

        if (keyList != null && !keyList.isEmpty()) {
            Map<String, List<String>> datas = new HashMap<>();
            for (int i = 0; i < keyList.size(); i++) {
                String tplKey = keyList.get(i);
                // 单个全局参数，进行业务逻辑处理
                if (!DDInternalContext.isInternalParam(tplKey)) {
                    continue;
                }
                // 非数据，不需要进行注册监听
                if (!DDInternalContext.isMonitorData(tplKey)) {
                    continue;
                }
                // 得到别名
                String alias = DDInternalContext.getMonitorAlias(tplKey);
                // 得到id
                String id = DDInternalContext.getRealKey(tplKey);

                List<String> list = null;
                if (datas.containsKey(alias)) {
                    list = datas.get(alias);
                } else {
                    list = new ArrayList<>();
                    datas.put(alias, list);
                }

                // An alias still gets an entry, with an empty list, when its id is empty.
                if (!TextUtils.isEmpty(id)) {
                    // id需要过滤重复
                    if (!list.contains(id)) {
                        list.add(id);
                    }
                }
            }
            if (!datas.isEmpty()) {
                // When monitored data changes, a model or model_list config is refetched on its
                // own; any other type is rebuilt with isReset true, which bypasses the stored
                // value. The handler is bound under this singleton's hashCode as a string.
                DDHandlerUpdate handlerUpdate = new DDHandlerUpdate() {
                    @Override
                    public void handlerUpdateData() {
                        if (TYPE.MODEL.getType().equals(globalConfig.dataType)
                                || TYPE.MODEL_LIST.getType().equals(globalConfig.dataType)) {
                            // 重新获取数据
                            List<DDGlobalConfig> keyList = new ArrayList<>();
                            keyList.add(globalConfig);
                            getGlobalModelRecords(keyList);
                        } else {
                            // 非模型，重新初始化全局参数
                            initGlobalParam(globalConfig, true);
                        }

                    }
                };
                // 添加监听
                DDReflect.on(CLASS_DATA_MONITOR).call("get").call("bind", String.valueOf(hashCode()), handlerUpdate,
                        datas);
            }
        }

    }

    /**
     * 模型注册监听
     * 监听相应的模型,根据相关配置，相关字段等
     * 
     * @param globalConfig
     * @param id
     */
    protected void registerModelMonitor(DDGlobalConfig globalConfig, final String id) {
        // Applies only to model configs. An empty id unbinds and forgets this key's handler; a
        // non-empty id binds the handler to every field ("*") of that one record.
        if (globalConfig == null || !TYPE.MODEL.getType().equals(globalConfig.dataType)) {
            return;
        }
        if (TextUtils.isEmpty(id)) {

            if (handlerUpdateMap.containsKey(globalConfig.key)) {
                DDHandlerUpdate handlerUpdate = handlerUpdateMap.get(globalConfig.key);
                // 移除监听
                DDReflect.on(CLASS_DATA_MONITOR).call("get").call("removeHandlerUpdate", handlerUpdate);
                handlerUpdateMap.remove(globalConfig.key);
            }

        } else {
            // 自定义的更新任务
            final Map<String, List<String>> tplFieldsMap = new HashMap<>();
            List<String> key = new ArrayList<>();

            // 添加所有key
            key.add("*");
            // 只注册单个modelId的全部变化更新
            tplFieldsMap.put(id, key);

            DDHandlerUpdate handlerUpdate;
            // An existing handler for the key is reused and bound again for the new id, so each
            // key keeps one handler object.
            if (handlerUpdateMap.containsKey(globalConfig.key)) {
                handlerUpdate = handlerUpdateMap.get(globalConfig.key);
            } else {
                handlerUpdate = new DDHandlerUpdate() {
                    @Override
                    public void handlerUpdateData() {
                        // Reads the id back from the stored global value through "<key>.id", asks
                        // the presenter for that record and stores its __data through update.
                        // Nothing happens when the id or the record is missing.
                        String idKey = globalConfig.key + ".id";
                        String idValue = DDGlobalContext.get(idKey);
                        if (!TextUtils.isEmpty(idValue)) {

                            DDContentBean contentBean = DDReflect.on(CLASS_DATA_PRESENTER)
                                    .call("get")
                                    .call("getContent", idValue)
                                    .get();
                            if (contentBean != null) {
                                update(newContent, oldContent, globalConfig.key, contentBean.__data);
                            }
                        }
                    }
                };

                handlerUpdateMap.put(globalConfig.key, handlerUpdate);
            }
            // 添加监听
            DDReflect.on(CLASS_DATA_MONITOR).call("get").call("bind", String.valueOf(hashCode()), handlerUpdate,
                    tplFieldsMap);

        }
    }

    // ==================================================================
    public String getCurProcessName(Context context) {
        // Scans the running app processes for the one whose pid equals this process's pid and
        // returns its name, or null when none matches.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public boolean isCurPackageProcess(Context context) {
        // Only a process named exactly like the package passes; a null name compares unequal and
        // gives false.
        return context.getApplicationInfo().packageName.equals(getCurProcessName(context));
    }
}
