package com.alsavo.controller;

import android.text.TextUtils;
import android.util.Log;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.properties.DDViewProperties;
import com.alsavo.commons.v3.properties.DDViewPropertiesContext;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Creates the {@link DDView} of a view config: the "view" name of the config selects the view
 * class registered in {@link DDViewPropertiesContext}, built with (DDViewContext, DDViewGroup,
 * config). Returns null when nothing is registered or the class can't be built.
 */
public class DDViewController {

	private static final String TAG = "DDViewController";

	public static DDView getView(DDViewContext viewContext, DDViewGroup parent, DDViewConfig viewConfig) {
		if (viewConfig == null || TextUtils.isEmpty(viewConfig.view)) {
			return null;
		}
		DDViewProperties properties = DDViewPropertiesContext.getViewProperties(viewConfig.view);
		if (properties == null || TextUtils.isEmpty(properties.viewClass)) {
			Log.e(TAG, "no view class for view: " + viewConfig.view);
			return null;
		}
		return getView(viewContext, parent, viewConfig, properties.viewClass, null);
	}

	/**
	 * Builds the page class by name, without a config.
	 */
	public static DDView getView(DDViewContext viewContext, DDViewGroup parent, String viewClass) {
		return getView(viewContext, parent, null, viewClass, null);
	}

	/**
	 * Builds viewClass with the config; an opt, when given, goes to a constructor taking a fourth
	 * String argument if the class has one.
	 */
	public static DDView getView(DDViewContext viewContext, DDViewGroup parent, DDViewConfig viewConfig, String viewClass, String opt) {
		if (TextUtils.isEmpty(viewClass)) {
			return getView(viewContext, parent, viewConfig);
		}
		try {
			Class<?> clazz = Class.forName(viewClass);
			if (!DDView.class.isAssignableFrom(clazz)) {
				return null;
			}
			Constructor<?> three = null;
			for (Constructor<?> constructor : clazz.getConstructors()) {
				Class<?>[] types = constructor.getParameterTypes();
				if (types.length == 4 && opt != null && accepts(types, viewContext, parent, viewConfig) && types[3] == String.class) {
					return (DDView) constructor.newInstance(viewContext, parent, viewConfig, opt);
				}
				if (types.length == 3 && accepts(types, viewContext, parent, viewConfig)) {
					three = constructor;
				}
			}
			if (three != null) {
				return (DDView) three.newInstance(viewContext, parent, viewConfig);
			}
			Log.e(TAG, "no constructor (DDViewContext, DDViewGroup, config) in " + viewClass);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static boolean accepts(Class<?>[] types, DDViewContext viewContext, DDViewGroup parent, DDViewConfig viewConfig) {
		return types[0].isAssignableFrom(DDViewContext.class)
				&& DDViewGroup.class.isAssignableFrom(types[1]) && (parent == null || types[1].isInstance(parent))
				&& DDViewConfig.class.isAssignableFrom(types[2]) && (viewConfig == null || types[2].isInstance(viewConfig));
	}
}
