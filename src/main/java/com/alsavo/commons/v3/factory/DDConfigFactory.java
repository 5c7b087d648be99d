/*
 * Loads view, page, module and component configuration. View configs come from raw resources named
 * by view id: the bytes go through DDSafeUtil.dd and are parsed into a map keyed by view id. The
 * entry for the requested id is then bound to the config class that its "view" type registers in
 * DDViewPropertiesContext. Nested DDViewConfig and DDViewConfigList fields hold placeholders whose
 * id names another entry in the same map; these are resolved recursively by reflection, and
 * finished top-level configs are cached in viewConfigMap. An Options object can ask for selected
 * child fields to be posted as DDPageEvents over EventBus as soon as they resolve, while page,
 * module and component lookups read the static state in DDConfig.
 */
package com.alsavo.commons.v3.factory;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.alsavo.base.event.DDPageEvent;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDSafeUtil;
import com.alsavo.base.utils.DDStreamUtil;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v2.config.DDModelConfig;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.commons.v3.config.DDPageStyleConfig;
import com.alsavo.commons.v3.properties.DDViewProperties;
import com.alsavo.commons.v3.properties.DDViewPropertiesContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DDConfigFactory {
    
    /**
     * Gson type for parsing a whole resource into a sorted map from top-level key to raw value;
     * subclasses use it too.
     */
    protected final Type treeMapType = new TypeToken<TreeMap<String, Object>>() {
    }.getType();
    /**
     * Cache of resolved view configs by view id, filled by getStyleConfig except in preload mode.
     * Nothing in this class removes entries, so a loaded id is served from memory for the life of
     * this factory.
     */
    protected SimpleArrayMap<String, DDViewConfig> viewConfigMap = new SimpleArrayMap<String, DDViewConfig>();
    
    public DDConfigFactory() {
    }
    
    public DDViewConfig getViewConfig(Context context, String viewId) {
        return getViewConfig(context, viewId, null);
    }
    
    public DDViewConfig getViewConfig(Context context, String viewId, Options options) {
        // A cached config wins over the resource, so the options argument has no effect for an id
        // already cached.
        if (viewConfigMap.containsKey(viewId)) {
            DDViewConfig config = viewConfigMap.get(viewId);
            if (config != null)
                return config;
        }
        // The raw resource name must equal the view id; 0 means no such resource, and the method
        // returns null.
        int id = context.getResources().getIdentifier(viewId, "raw", context.getPackageName());
        if (id != 0) {
            try {
                String config = new String(DDSafeUtil.dd(context, DDStreamUtil.readStream(context.getResources().openRawResource(id)).getBytes()));
                if (!TextUtils.isEmpty(config)) {
                    // One resource may hold many views, and the whole map is kept so that child
                    // placeholder ids can be resolved against it.
                    TreeMap<String, Object> data = (TreeMap<String, Object>) DDJsonUtils.parseBean(config, treeMapType);
                    return getStyleConfig(viewId, data, options);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    public DDViewConfig getStyleConfig(String viewId, Map<String, Object> data) {
        return getStyleConfig(viewId, data, null);
    }
    
    /**
     * The entry is re-serialized to JSON so it can be read twice: once as a JSONObject to get its
     * "view" type, then bound by DDJsonUtils to the config class that type registers. Null is
     * returned when the id is missing, the entry has no "view", the type is unregistered, the
     * class is not a DDViewConfig, or binding fails.
     */
    public DDViewConfig getStyleConfig(String viewId, Map<String, Object> data, Options options) {
        if (data != null && data.containsKey(viewId)) {
            String viewStr = DDJsonUtils.toJson(data.get(viewId));
            try {
                JSONObject viewObj = new JSONObject(viewStr);
                if (viewObj.has("view")) {
                    String vid = viewObj.getString("view");
                    DDViewProperties properties = DDViewPropertiesContext.getViewProperties(vid);
                    if (properties != null) {
                        Class<DDViewConfig> superClazz = DDViewConfig.class;
                        Class<?> clazz = DDReflectHelper.getClazz(properties.configClass);
                        // Guards the cast below; a registered class outside the DDViewConfig
                        // hierarchy yields null without any log.
                        if (superClazz.isAssignableFrom(clazz)) {
                            DDViewConfig _classObj = (DDViewConfig) DDJsonUtils.parseBean(viewStr, clazz);
                            if (_classObj != null) {
                                // id and view are set from the lookup keys, overriding whatever
                                // the JSON carried, so a cached config reports the id it is stored
                                // under.
                                _classObj.id = viewId;
                                _classObj.view = vid;
                                // In preload mode, child resolution may stop early and leave
                                // placeholders, so that partial result is kept out of the cache.
                                if (!isPreloadPartConfig(options)) {
                                    viewConfigMap.put(viewId, _classObj);
                                }
                                // Runs after caching, so children are resolved in place on the
                                // very object the cache holds.
                                parseChildViewConfig(_classObj, data, options);
                                return _classObj;
                            } else {
                                Log.e(DDConfigFactory.class.getSimpleName(), "视图解析出错了,视图id:" + viewId);
                            }
                        }
                    }
                }
                
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    /**
     * Preload mode needs all three conditions: options present, a non-empty event name and a
     * non-null field map.
     */
    private boolean isPreloadPartConfig(Options options) {
        return options != null && !TextUtils.isEmpty(options.event) && options.eventFields != null;
    }
    
    /**
     * Walks every declared field of the config's class and of each superclass up to Object,
     * replacing placeholder children with full configs from data. Children are resolved without
     * options, so they are cached and fully expanded themselves. After each child field, options
     * may post it as an event and end the walk once no registered fields remain.
     */
    private void parseChildViewConfig(DDViewConfig config, Map<String, Object> data, Options options) {
        if (config != null) {
            // Nothing is left to report, so the walk is skipped and children stay as parsed
            // placeholders.
            if (isPreloadPartConfig(options) && options.isEventFinish()) {
                return;
            }
            Class<?> objClass = config.getClass();
            while (objClass != Object.class) {
                for (Field field : objClass.getDeclaredFields()) {
                    Class<DDViewConfig> superField = DDViewConfig.class;
                    // isAssignableFrom makes fields typed as any subclass of DDViewConfig count as
                    // well.
                    if (superField.isAssignableFrom(field.getType())) {
                        try {
                            field.setAccessible(true);
                            DDViewConfig childConfig = (DDViewConfig) field.get(config);
                            DDViewConfig viewChildConfig;
                            if (childConfig != null) {
                                viewChildConfig = getViewChildConfig(childConfig, data);
                                if (viewChildConfig != null) {
                                    field.set(config, viewChildConfig);
                                } else {
                                    // A placeholder whose id is not a key of data is cleared
                                    // rather than left half-filled.
                                    field.set(config, null);
                                }
                            } else {
                                // A null field is left as it is and reported to options as null.
                                viewChildConfig = null;
                            }
                            field.setAccessible(false);
                            // Example: after addEventField("a.b.BaseConfig", "header", 7) with
                            // event "load", resolving header on any subclass of BaseConfig posts
                            // DDPageEvent("load", header, 7). If that was the only entry,
                            // isEventFinish turns true and the walk returns here.
                            if (options != null) {
                                // The runtime class of the owning config is passed, so a field
                                // registered under a base class matches in every subclass.
                                if (options.isEventField(config.getClass(), field.getName(), viewChildConfig)) {
                                    if (options.isEventFinish())
                                    // 此处配置信息已通过DDPageEvent传递出去,跳出循环
                                        return;
                                }
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Class<DDViewConfigList> superFieldList = DDViewConfigList.class;
                        if (superFieldList.isAssignableFrom(field.getType())) {
                            try {
                                field.setAccessible(true);
                                DDViewConfigList configList = (DDViewConfigList) field.get(config);
                                // A null or empty list is left untouched on the config, but
                                // options still receive this new empty list.
                                DDViewConfigList realConfigList = new DDViewConfigList();
                                if (configList != null && !configList.isEmpty()) {
                                    // Example: placeholders with ids a, b and c, where only a and
                                    // c are keys of data, give a list of two resolved configs in
                                    // their original order.
                                    for (int i = 0; i < configList.size(); i++) {
                                        DDViewConfig childConfig = getViewChildConfig(configList.get(i), data);
                                        if (childConfig != null) {
                                            realConfigList.add(childConfig);
                                        }
                                    }
                                    field.set(config, realConfigList);
                                }
                                field.setAccessible(false);
                                if (options != null) {
                                    if (options.isEventField(config.getClass(), field.getName(), realConfigList)) {
                                        if (options.isEventFinish())
                                        // 此处配置信息已通过DDPageEvent传递出去,跳出循环
                                            return;
                                    }
                                }
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Superclass fields are visited after the subclass's own, so a finished event set
                // can end the walk before reaching them.
                objClass = objClass.getSuperclass();
            }
        }
    }
    
    /**
     * Finds a field by exact name, searching the class first and then each superclass; the nearest
     * declaration wins, and null means none was found up to Object.
     */
    private Field getStyleField(Class<?> objClass, String QuoteString) {
        Class<?> cla = objClass;
        while (cla != Object.class) {
            for (Field field : cla.getDeclaredFields()) {
                if (TextUtils.equals(QuoteString, field.getName())) {
                    return field;
                }
            }
            cla = cla.getSuperclass();
        }
        return null;
    }
    
    /**
     * Resolves one given field the same way parseChildViewConfig does, but without reporting to
     * any Options; a null or empty list is left unchanged.
     */
    private void parseQuoteConfig(DDViewConfig config, Map<String, Object> data, Field field) {
        Class<DDViewConfig> superField = DDViewConfig.class;
        if (superField.isAssignableFrom(field.getType())) {
            try {
                field.setAccessible(true);
                DDViewConfig childConfig = (DDViewConfig) field.get(config);
                if (childConfig != null) {
                    DDViewConfig viewChildConfig = getViewChildConfig(childConfig, data);
                    if (viewChildConfig != null) {
                        field.set(config, viewChildConfig);
                    } else {
                        field.set(config, null);
                    }
                }
                field.setAccessible(false);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } else {
            Class<DDViewConfigList> superFieldList = DDViewConfigList.class;
            if (superFieldList.isAssignableFrom(field.getType())) {
                try {
                    field.setAccessible(true);
                    DDViewConfigList configList = (DDViewConfigList) field.get(config);
                    if (configList != null && !configList.isEmpty()) {
                        DDViewConfigList realConfigList = new DDViewConfigList();
                        for (int i = 0; i < configList.size(); i++) {
                            DDViewConfig childConfig = getViewChildConfig(configList.get(i), data);
                            if (childConfig != null) {
                                realConfigList.add(childConfig);
                            }
                        }
                        field.set(config, realConfigList);
                    }
                    field.setAccessible(false);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Only the placeholder's id is used; its other parsed properties give way to the entry that
     * data holds under that id.
     */
    private DDViewConfig getViewChildConfig(DDViewConfig viewConfig, Map<String, Object> data) {
        if (viewConfig != null && !TextUtils.isEmpty(viewConfig.id)) {
            return getStyleConfig(viewConfig.id, data);
        }
        return null;
    }
    
    /**
     * Same as above but passes options on, so the child is resolved in preload mode and is not
     * cached.
     */
    private DDViewConfig getViewChildConfig(DDViewConfig viewConfig, Map<String, Object> data, Options options) {
        if (viewConfig != null && !TextUtils.isEmpty(viewConfig.id)) {
            return getStyleConfig(viewConfig.id, data, options);
        }
        return null;
    }
    
    /**
     * Null until DDConfig.mPagesConfig is loaded; the module lookups below follow the same rule.
     */
    public DDPageStyleConfig getGlobalStyleConfig() {
        return DDConfig.mPagesConfig != null ? DDConfig.mPagesConfig.globalStyle : null;
    }
    
    /**
     * A missing resource and a parse failure are both caught below, so callers only ever see null.
     * Binding uses com.alsavo.base.utils.DDJsonUtils, not the v3 DDJsonUtils used for views.
     */
    public Object parseConfig(Context context, String configName, Class<?> cls) {
        try {
            int id = context.getResources().getIdentifier(configName, "raw", context.getPackageName());
            if (id == 0) {
                throw new RuntimeException(configName + "-配置文件未找到");
            } else {
                String config = new String(DDSafeUtil.dd(context,
                        DDStreamUtil.readStream(context.getResources().openRawResource(id)).getBytes()));
                return com.alsavo.base.utils.DDJsonUtils.parseBean(config, cls);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.logE(configName + "-解析错误");
            return null;
        }
    }
    
    /**
     * Compares as text through String.valueOf, so an ori_module_id of 12 matches "12" but not
     * "012"; the first match in list order wins.
     */
    public DDComponentConfig getComponentConfig(String ori_module_id) {
        if (!TextUtils.isEmpty(ori_module_id) && DDConfig.componentList != null) {
            for (int i = 0; i < DDConfig.componentList.size(); i++) {
                DDComponentConfig config = DDConfig.componentList.get(i);
                if (TextUtils.equals(ori_module_id, String.valueOf(config.ori_module_id))) {
                    return config;
                }
            }
        }
        return null;
    }
    
    /**
     * Same text comparison against each component's id; the first match in list order wins.
     */
    public DDComponentConfig getComponentConfigById(String id) {
        if (!TextUtils.isEmpty(id) && DDConfig.componentList != null) {
            for (int i = 0; i < DDConfig.componentList.size(); i++) {
                DDComponentConfig config = DDConfig.componentList.get(i);
                if (TextUtils.equals(id, String.valueOf(config.id))) {
                    return config;
                }
            }
        }
        return null;
    }
    
    @Deprecated
    public DDModelConfig getModelConfig(String model) {
        // Null when the model list is not loaded or has no such key.
        return DDConfig.modelList != null && DDConfig.modelList.containsKey(model) ? DDConfig.modelList.get(model) : null;
    }
    
    @Deprecated
    public DDComponentConfig getDetailContainerComponentConfig() {
        if (DDConfig.componentList != null) {
            // Returns the first component in list order whose isDetail() is true.
            for (DDComponentConfig config : DDConfig.componentList) {
                if (config.isDetail()) {
                    return config;
                }
            }
        }
        return null;
    }

    public DDModuleConfig getModuleConfigById(String moduleId) {
        return DDConfig.mPagesConfig != null ? DDConfig.mPagesConfig.getModuleConfig(moduleId) : null;
    }
    
    public DDModuleConfig getModuleConfigByModel(String model) {
        return DDConfig.mPagesConfig != null ? DDConfig.mPagesConfig.getModuleConfigByModel(model) : null;
    }


    /**
     * Describes a preload request: eventFields maps a config class name to the fields of that
     * class to report, with the event id sent for each. event is the name carried by every posted
     * DDPageEvent, and entries are consumed as they are reported.
     */
    public static class Options {
        public Map<String, Map<String, Integer>> eventFields;
        public String event;
        
        public Options() {
            eventFields = new HashMap<>();
        }
        
        /**
         * Empty names are ignored; registering the same class and field again replaces its event
         * id.
         */
        public void addEventField(String className, String fieldName, int eventId) {
            if (TextUtils.isEmpty(className) || TextUtils.isEmpty(fieldName))
                return;
            if (eventFields.containsKey(className)) {
                eventFields.get(className).put(fieldName, eventId);
            } else {
                Map<String, Integer> classEventFields = new HashMap<>();
                classEventFields.put(fieldName, eventId);
                eventFields.put(className, classEventFields);
            }
        }
        
        /**
         * True once every registered field has been reported and removed, or when no map exists.
         */
        public boolean isEventFinish() {
            return eventFields == null || eventFields.isEmpty();
        }
        
        /**
         * Scans the registered class names; a name whose class is fieldClass or one of its
         * supertypes, and that lists fieldName, posts DDPageEvent(event, fieldValue, eventId) on
         * the default EventBus and consumes that entry. Only the first match is reported per call.
         * A class name that cannot be loaded ends the scan and returns false.
         */
        public boolean isEventField(Class fieldClass, String fieldName, Object fieldValue) {
            boolean isEvent = false;
            if (fieldClass != null && !TextUtils.isEmpty(fieldName) && eventFields != null && !eventFields.isEmpty()) {
                try {
                    Iterator<String> iterator = eventFields.keySet().iterator();
                    while (iterator.hasNext()) {
                        String className = iterator.next();
                        if (Class.forName(className).isAssignableFrom(fieldClass)) {
                            if (eventFields.get(className).containsKey(fieldName)) {
                                EventBus.getDefault().post(new DDPageEvent<>(event, fieldValue, eventFields.get(className).get(fieldName)));
                                isEvent = true;
                                // The break right after this call matters: the map may change
                                // while its key iterator is live, and continuing the loop could
                                // throw ConcurrentModificationException.
                                removeEventField(className, fieldName);
                                break;
                            }
                        }
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return isEvent;
        }
        
        /**
         * Drops the field, then drops the whole class entry once it has no fields left, which is
         * what lets isEventFinish turn true.
         */
        public void removeEventField(String className, String fieldName) {
            if (eventFields.containsKey(className)) {
                Map<String, Integer> events = eventFields.get(className);
                if (events.containsKey(fieldName)) {
                    events.remove(fieldName);
                }
                if (events.isEmpty()) {
                    eventFields.remove(className);
                }
            }
        }
    }
    
    /**
     * Returns the resource text after DDSafeUtil.dd. It gives null when no raw resource has that
     * name and an empty string when reading fails, so callers can tell the two cases apart.
     */
    public String getConfigFromFile(Context context, String configName){
        try {
            int id = context.getResources().getIdentifier(configName, "raw", context.getPackageName());
            if (id == 0) {
                return null;
            } else {
                return new String(DDSafeUtil.dd(context, DDStreamUtil.readStream(context.getResources().openRawResource(id)).getBytes()));
            }
        }catch (Exception e) {
            e.printStackTrace();
            DDLog.e("DDConfigFactory", "getConfigFromFile(), err : " + e.getMessage());
            return "";
        }
    }
}
