/*
 * Builds a registry of component mappings the first time it is needed, reading each JSON file in
 * the app's "component" asset folder and keying it by its component name. It then creates
 * container objects by reflection from the class names those mappings give. Every public entry
 * point except updateViewStyle calls init first, so the registry loads lazily and only while it is
 * still null. The nested helper caches loaded classes, so Class.forName runs once per successfully
 * loaded name. Read and reflection failures are printed, not thrown, and end in a partly filled
 * registry or a null result.
 */
package com.alsavo.commons.v3.controller;

import android.content.Context;
import android.text.TextUtils;

import com.alsavo.base.utils.DDStreamUtil;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.commons.v3.utils.DDJsonUtils;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DDComponentController {

    /**
     * Maps component name to mapping and stays null until the first init call. A later asset file
     * with the same component_name replaces the earlier entry.
     */
    private static Map<String, DDComponentMapping> componentMapping;
    /**
     * Holds parsed style maps keyed by content style. init creates it empty, so a style given
     * before any init call is not stored.
     */
    private static Map<String, Map<String, Object>> viewStyleConfigMap;

    /**
     * Caches Class objects by name in a plain HashMap with no locking, and builds instances by
     * reflection.
     */
    static class DDReflectHelper {

        private static Map<String, Class> classes;

        /**
         * Every lookup calls this first, so callers need no separate setup step.
         */
        public static void init() {
            if (classes == null) {
                classes = new HashMap<String, Class>();
            }
        }

        public static Object getInstance(String className) throws ClassNotFoundException,
                NoSuchMethodException, InvocationTargetException, InstantiationException,
                IllegalAccessException {
            return getInstance(className, null, null);
        }

        /**
         * With null or empty parameters the no-argument constructor runs through newInstance and
         * parameterTypes is ignored. Otherwise the public constructor matching parameterTypes
         * exactly is called with parameters. getInstance(className) reaches here with both null,
         * so the class needs an accessible no-argument constructor.
         */
        public static Object getInstance(String className, Class[] parameterTypes,
                                         Object[] parameters) throws ClassNotFoundException,
                NoSuchMethodException, IllegalAccessException, InstantiationException,
                InvocationTargetException {
            init();
            Class clazz = getClazz(className);
            if (parameters == null || parameters.length <= 0) {
                return clazz.newInstance();
            } else {
                Constructor cons = clazz.getConstructor(parameterTypes);
                return cons.newInstance(parameters);
            }
        }

        /**
         * A failed Class.forName throws before the put, so it is not cached and a later call tries
         * again.
         */
        private static Class getClazz(String className) throws ClassNotFoundException {
            init();
            if (classes.containsKey(className)) {
                return classes.get(className);
            } else {
                Class clazz = Class.forName(className);
                classes.put(className, clazz);
                return clazz;
            }
        }

        private static Method getMethod(String className, String methodName, Class<?>... parameters)
                throws
                ClassNotFoundException, NoSuchMethodException {
            return getMethod(getClazz(className), methodName, parameters);
        }

        private static Method getMethod(Class clazz, String methodName, Class<?>... parameters)
                throws
                NoSuchMethodException {
            return clazz.getMethod(methodName, parameters);
        }

        private void invoke(Method method, Object... args) throws InvocationTargetException,
                IllegalAccessException {
            invoke(null, method, args);
        }

        /**
         * A null method is skipped without error. A null target works only for static methods.
         */
        private void invoke(Object obj, Method method, Object... args)
                throws InvocationTargetException, IllegalAccessException {
            if (method != null) {
                method.invoke(obj, args);
            }
        }
    }

    private static final String ASSETS_COMPONENT_PATH = "component";

    /**
     * The map is assigned before any file is read, so an IOException partway keeps the mappings
     * read so far and later calls do not retry. Each asset is opened as "component/" followed by
     * the name that list returned.
     */
    public static synchronized void init(Context context) {
        if (componentMapping == null) {
            componentMapping = new HashMap<String, DDComponentController.DDComponentMapping>();
            try {
                String[] assetsStr = context.getAssets().list(ASSETS_COMPONENT_PATH);
                if (assetsStr != null && assetsStr.length > 0) {
                    String localPath;
                    for (String key : assetsStr) {
                        localPath = new StringBuffer().append(ASSETS_COMPONENT_PATH).append("/")
                                .append(key).toString();
                        String content = DDStreamUtil.readStream(context.getAssets()
                                .open(localPath));
                        DDComponentMapping componentMap = DDJsonUtils.parseBean(content,
                                DDComponentMapping.class);
                        // Files that parse to null are skipped. The key comes from the JSON's
                        // component_name field, not from the file name.
                        if (componentMap != null) {
                            componentMapping.put(componentMap.component_name, componentMap);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (viewStyleConfigMap == null) {
            viewStyleConfigMap = new HashMap<String, Map<String, Object>>();
        }
    }

    /**
     * The component config of a module (by its id); null without a module.
     */
    public static DDComponentConfig getComponentConfig(Context context, com.alsavo.commons.config.DDModule module) {
        // init runs even for a null module, so the registry still loads as a side effect.
        init(context);
        return module != null ? DDConfigController.getComponentConfig(module.id) : null;
    }

    public static Object getContainer(Context context, String container_type) {
        init(context);
        if (componentMapping != null) {
            // An empty class name means no mapping matched, and the method then returns null
            // without any reflection.
            String className = "";
            if (!TextUtils.isEmpty(container_type)) {
                if (componentMapping.containsKey(container_type)) {
                    className = componentMapping.get(container_type).component_class;
                }
            }
            try {
                if (!TextUtils.isEmpty(className)) {
                    return DDReflectHelper.getInstance(className);
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * config must not be null. container_type is tried first, and component_ui's string form is
     * used only when container_type has no mapping. For example, an unmapped container_type with a
     * component_ui whose toString names a loaded mapping instantiates that mapping's
     * component_class.
     */
    public static Object getContainer(Context context, DDComponentConfig config) {
        init(context);
        String container_type = config.container_type;
        if (componentMapping != null) {
            String className = "";
            if (componentMapping.containsKey(container_type)) {
                className = componentMapping.get(container_type).component_class;
            } else if (config.component_ui != null
                    && componentMapping.containsKey(config.component_ui.toString())) {
                className = componentMapping.get(config.component_ui.toString()).component_class;
            }
            try {
                if (!TextUtils.isEmpty(className)) {
                    return DDReflectHelper.getInstance(className);
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Does not call init. The config returned for container_type is dereferenced directly, so a
     * config must exist for that type. Setting isInit to false happens before the style is parsed,
     * and it happens even if no style is stored.
     */
    public static void updateViewStyle(String container_type, String contentStyle, String content) {
        DDComponentConfig config = DDConfigController.getComponentConfig(container_type);
        config.isInit = false;
        if (viewStyleConfigMap != null) {
            // Content that parses to null leaves any style already stored under contentStyle in
            // place.
            Map<String, Object> style = DDJsonUtils.parseBean(content, Map.class);
            if (style != null) {
                viewStyleConfigMap.put(contentStyle, style);
            }
        }
    }

    /**
     * Shape of one mapping file as parsed by DDJsonUtils. Within this file only component_name and
     * component_class are read.
     */
    class DDComponentMapping {
        String component_type;
        Map<String, DDComponentStyleMappingClass> style_mapping;

        String component_name;
        String component_class;
        String component_style_class;
        String component_dataparse_class;
        int style_count;
        boolean isStyleFromData;
        boolean isStyleFromConfig;
        boolean isOld;
        boolean isStyleFromDeveloper;
    }

    /**
     * Class entry for one style in style_mapping. It is not read within this file.
     */
    class DDComponentStyleMappingClass {
        String component_class;
        List<String> component_classes;
    }
}
