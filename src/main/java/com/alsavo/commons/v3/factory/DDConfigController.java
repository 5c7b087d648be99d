/*
 * Static entry point that holds one DDConfigFactory and forwards most lookups to it. init must run
 * before any forwarding method, or getConfigFactory throws. Calling init again swaps in a new
 * factory, and with it that factory's view cache. Two methods work without a factory:
 * getViewConfig(String) builds a blank config object through DDReflectHelper from the registered
 * view properties, and getModuleConfigByUriPrefix scans the page configs held in DDConfig
 * directly.
 */
package com.alsavo.commons.v3.factory;

import android.content.Context;
import android.text.TextUtils;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v2.config.DDModelConfig;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.commons.v3.config.DDPageStyleConfig;
import com.alsavo.commons.v3.config.DDPagesConfig;
import com.alsavo.commons.v3.properties.DDViewProperties;
import com.alsavo.commons.v3.properties.DDViewPropertiesContext;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class DDConfigController {
	/**
	 * Shared by every static method; stays null until init is called.
	 */
	private static DDConfigFactory configFactory;

	public static void init(DDConfigFactory factory) {
		if (factory == null)
			throw new NullPointerException("DDConfigFactory can't be null");
		configFactory = factory;
	}

	public static DDConfigFactory getConfigFactory() {
		if (configFactory == null)
			throw new RuntimeException("DDConfigController please init first");
		return configFactory;
	}

	/**
	 * Returns a fresh instance of the view's config class made with its no-argument constructor,
	 * not a cached or JSON-filled one. An empty id, an unregistered view, a reflection failure or
	 * a class that is not a DDViewConfig all give null.
	 */
	public static DDViewConfig getViewConfig(String viewId) {
		if (!TextUtils.isEmpty(viewId)) {
			DDViewProperties properties = DDViewPropertiesContext.getViewProperties(viewId);
			if (properties != null) {
				try {
					Object obj = DDReflectHelper.getInstance(properties.configClass);
					if (obj != null && obj instanceof DDViewConfig) {
						return (DDViewConfig) obj;
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * Unlike the one-argument overload, this parses and caches through the factory, so it needs
	 * init first.
	 */
	public static DDViewConfig getViewConfig(Context context, String viewId) {
		return getConfigFactory().getViewConfig(context, viewId);
	}
	
    public static DDPageStyleConfig getGlobalStyleConfig() {
    	return getConfigFactory().getGlobalStyleConfig();
    }

	public static Object parseConfig(Context context, String configName, Class<?> cls) {
		return getConfigFactory().parseConfig(context, configName, cls);
	}
	
	public static DDModuleConfig getModuleConfigById(String moduleId) {
		return getConfigFactory().getModuleConfigById(moduleId);
	}
	
	public static DDModuleConfig getModuleConfigByModel(String model) {
		return getConfigFactory().getModuleConfigByModel(model);
	}

	@Deprecated
	public static DDModelConfig getModelConfig(String model) {
		return getConfigFactory().getModelConfig(model);
	}
	
	@Deprecated
	public static DDComponentConfig getDetailContainerComponentConfig() {
		return getConfigFactory().getDetailContainerComponentConfig();
	}
	
	public static DDComponentConfig getComponentConfig(String ori_module_id) {
		return getConfigFactory().getComponentConfig(ori_module_id);
	}
	
	public static DDComponentConfig getComponentConfigById(String id) {
		return getConfigFactory().getComponentConfigById(id);
	}

	/**
	 * Returns the first module, in the iteration order of pages, whose uri begins with uriPrefix.
	 * An empty prefix therefore matches the first module with any non-null uri. Null comes back
	 * when page configs are not loaded or nothing matches.
	 */
	public static DDModuleConfig getModuleConfigByUriPrefix(String uriPrefix) {
		DDPagesConfig pagesConfigs = DDConfig.mPagesConfig;
		if (pagesConfigs != null) {
			for (Map.Entry<String, DDModuleConfig> configEntry : pagesConfigs.pages.entrySet()) {
				DDModuleConfig config = configEntry.getValue();
				if (config != null && config.uri != null && config.uri.startsWith(uriPrefix)) {
					return config;
				}
			}
		}

		return null;
	}

	public static String getConfigFromFile(Context context, String configName) {
		return getConfigFactory().getConfigFromFile(context, configName);
	}
}
