package com.alsavo.manager.preview.utils;

import java.lang.reflect.Field;

/**
 * Field access by name for the V1 preview messages: finds a declared field in a class or its
 * superclasses and sets it from the message's string value.
 */
public class ReflectionUtils {

	/**
	 * The field named name, declared in cls or a superclass, made accessible; null when none.
	 */
	public static Field getDeclaredField(Class<?> cls, String name) {
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}

	/**
	 * Sets a String, number or boolean field from its text, e.g. "12" into an int field.
	 */
	public static void setBasicValue(Object obj, Field field, String value) throws IllegalAccessException {
		Class<?> type = field.getType();
		Object v;
		if (type == int.class || type == Integer.class) {
			v = Integer.valueOf(value.trim());
		} else if (type == long.class || type == Long.class) {
			v = Long.valueOf(value.trim());
		} else if (type == float.class || type == Float.class) {
			v = Float.valueOf(value.trim());
		} else if (type == double.class || type == Double.class) {
			v = Double.valueOf(value.trim());
		} else if (type == boolean.class || type == Boolean.class) {
			v = Boolean.valueOf(value.trim()) || "1".equals(value.trim());
		} else {
			v = value;
		}
		field.setAccessible(true);
		field.set(obj, v);
	}
}
