/*
 * Memoizes the reflection that uri routing does: classes by name, one shared instance per context
 * class, and action methods keyed by class, name and second-parameter type. Each map is read and
 * written only inside synchronized static methods.
 */
package com.alsavo.dduri.cache;

import android.net.Uri;

import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.callback.DDUriCallback;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Caches the classes, context instances and action methods that uri routing finds by reflection.
 */
public class DDUriCache {

	private static final Map<String, Class<?>> classes = new HashMap<String, Class<?>>();
	private static final Map<Class<?>, Object> objects = new HashMap<Class<?>, Object>();
	private static final Map<String, Method> methods = new HashMap<String, Method>();

	public static synchronized Class<?> getClassFromCache(String name) {
		return classes.get(name);
	}

	public static synchronized void saveClassToCache(String name, Class<?> cls) {
		classes.put(name, cls);
	}

	/**
	 * The lookup and the save are separate locked calls, so two first calls at the same time can
	 * both run Class.forName.
	 */
	public static Class<?> getContextClass(String className) throws ClassNotFoundException {
		Class<?> cls = getClassFromCache(className);
		if (cls == null) {
			cls = Class.forName(className);
			saveClassToCache(className, cls);
		}
		return cls;
	}

	/**
	 * One instance per context class, created on first use.
	 */
	public static synchronized Object getObject(Class<?> clz) throws InstantiationException, IllegalAccessException {
		Object object = objects.get(clz);
		if (object == null) {
			// newInstance needs an accessible no-argument constructor. If it throws, nothing is
			// cached and the next call tries again.
			object = clz.newInstance();
			objects.put(clz, object);
		}
		return object;
	}

	/**
	 * The action method taking (DDContext, Uri, DDUriCallback, Object), or null.
	 */
	public static Method getContextUriMethod(Class<?> clz, String methodName) {
		return getMethod(clz, methodName, Uri.class);
	}

	/**
	 * The action method taking (DDContext, Map, DDUriCallback, Object), or null.
	 */
	public static Method getContextUriParamsMethod(Class<?> clz, String methodName) {
		return getMethod(clz, methodName, Map.class);
	}

	private static synchronized Method getMethod(Class<?> clz, String methodName, Class<?> argType) {
		// A null or empty name returns null without touching the cache.
		if (methodName == null || methodName.length() == 0) {
			return null;
		}
		// For class a.B and method open, the Uri variant's key is "a.B#open#android.net.Uri", so
		// the Uri and Map variants of one name are cached apart.
		String key = clz.getName() + "#" + methodName + "#" + argType.getName();
		// This uses containsKey and not a null check, because a method that is absent is cached as
		// null and must not be looked up again.
		if (methods.containsKey(key)) {
			return methods.get(key);
		}
		Method method = null;
		try {
			// Class.getMethod finds only public methods, whether declared or inherited.
			method = clz.getMethod(methodName, DDContext.class, argType, DDUriCallback.class, Object.class);
		} catch (NoSuchMethodException e) {
			method = null;
		}
		methods.put(key, method);
		return method;
	}
}
