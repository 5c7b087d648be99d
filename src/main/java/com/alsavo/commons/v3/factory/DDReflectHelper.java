/*
 * Reflection helpers that load classes by name, create instances, and look up and call public
 * methods. Loaded classes are kept in a lazily created cache from name to Class, so each name goes
 * through Class.forName at most once when it succeeds. Each method that uses the cache calls init
 * itself, so callers need not call it first.
 */
package com.alsavo.commons.v3.factory;

import android.support.v4.util.SimpleArrayMap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DDReflectHelper {
	/**
	 * Null until init runs; failed lookups are not stored, so they are retried on every call.
	 */
	private static SimpleArrayMap<String, Class> classes;
	
	public static void init() {
		if (classes == null) {
			classes = new SimpleArrayMap<String, Class>();
		}
	}
	
	public static Object getInstance(String className) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
	    return getInstance(className, null, null);
	}

	/**
	 * With non-empty params, the public constructor matching types is used; otherwise the
	 * no-argument constructor is used and types is ignored.
	 */
	public static Object getInstance(String className, Class[] types, Object[] params) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InstantiationException, InvocationTargetException {
        init();
        Class clazz = getClazz(className);
        if (params != null && params.length > 0) {
            return clazz.getConstructor(types).newInstance(params);
        }
        return clazz.newInstance();
    }

	public static Class getClazz(String className) throws ClassNotFoundException {
		init();
		if (classes.containsKey(className)) {
			return classes.get(className);
		} else {
			Class clazz = Class.forName(className);
			classes.put(className, clazz);
			return clazz;
		}
	}

	public static Method getMethod(String className, String methodName, Class<?>... parameterTypes) throws ClassNotFoundException, NoSuchMethodException {
		Class<?> clazz = getClazz(className);
		return getMethod(clazz, methodName, parameterTypes);
	}

	/**
	 * Class.getMethod finds public methods only, including inherited ones.
	 */
	public static Method getMethod(Class clazz, String methodName, Class<?>... parameterTypes) throws NoSuchMethodException {
        return clazz.getMethod(methodName, parameterTypes);
    }
	
	/**
	 * Passes a null target, so this form suits static methods.
	 */
	public static Object invoke(Method method, Object... args) throws InvocationTargetException, IllegalAccessException {
        return invoke(null, method, args);
    }

	/**
	 * A null method yields null without invoking anything.
	 */
	public static Object invoke(Object obj, Method method, Object... args) throws InvocationTargetException, IllegalAccessException {
		if (method != null) {
			return method.invoke(obj, args);
		} else {
			return null;
		}
	}
	
}
