/*
 * Wraps either a Class, for static access, or an instance, and each operation returns a new
 * wrapper so calls chain: on(...), then create, call or field, then get() to unwrap. Member
 * lookups walk from type() up through its superclasses. They first try an exact match on the
 * arguments' runtime classes, then take the first member whose parameters accept the arguments
 * after primitives are boxed. Null arguments are typed as the private NULL marker, which match
 * treats as fitting any parameter.
 */
package com.alsavo.base.reflect;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fluent reflection: wraps a class or an object; create() builds instances, call() invokes methods,
 * field()/get(name)/set() read and write fields. Failures are thrown as DDReflectException.
 */
public class DDReflect {

	/**
	 * Holds the Class when isClass is true, otherwise the instance; it may be null when a call or
	 * a field read returned null.
	 */
	private final Object object;
	/**
	 * Decides whether type() is the object itself or its runtime class, and whether fields() lists
	 * static or instance fields.
	 */
	private final boolean isClass;

	private DDReflect(Class<?> type) {
		this.object = type;
		this.isClass = true;
	}

	private DDReflect(Object object) {
		this.object = object;
		this.isClass = false;
	}

	public static DDReflect on(String name) throws DDReflectException {
		try {
			// Any exception from Class.forName is rethrown as DDReflectException.
			return on(Class.forName(name));
		} catch (Exception e) {
			throw new DDReflectException(e);
		}
	}

	public static DDReflect on(Class<?> clazz) {
		return new DDReflect(clazz);
	}

	/**
	 * When the static type is Object, a Class value lands here and is treated as an instance, so
	 * type() is Class itself.
	 */
	public static DDReflect on(Object object) {
		return new DDReflect(object);
	}

	/** "user_name" -> "getUser_name" */
	public static String getMethodGetterName(String name) {
		if (name == null || name.length() == 0) {
			return null;
		}
		// Only the first character is upper-cased and the rest is kept, e.g. "name" -> "getName".
		return "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	public static String getMethodGetterNameForFunction(String function) {
		return getMethodGetterName(function);
	}

	public static <T extends AccessibleObject> T accessible(T accessible) {
		// setAccessible is called only when needed, so private members anywhere in the chain can
		// be used.
		if (accessible != null && !accessible.isAccessible()) {
			accessible.setAccessible(true);
		}
		return accessible;
	}

	@SuppressWarnings("unchecked")
	public <T> T get() {
		return (T) object;
	}

	public Class<?> type() {
		return isClass ? (Class<?>) object : object.getClass();
	}

	public DDReflect create(Object... args) throws DDReflectException {
		Class<?>[] types = types(args);
		try {
			// getDeclaredConstructor needs exact parameter classes, so an Integer argument for an
			// int parameter, or any null argument (typed NULL), fails here and drops into the loop
			// below.
			Constructor<?> constructor = type().getDeclaredConstructor(types);
			return on(accessible(constructor).newInstance(args));
		} catch (NoSuchMethodException e) {
			// Takes the first declared constructor whose parameters accept the arguments, in the
			// order getDeclaredConstructors returns them.
			for (Constructor<?> constructor : type().getDeclaredConstructors()) {
				if (match(constructor.getParameterTypes(), types)) {
					try {
						return on(accessible(constructor).newInstance(args));
					} catch (Exception ex) {
						throw new DDReflectException(ex);
					}
				}
			}
			// When no constructor is compatible, the original exact-lookup failure is reported.
			throw new DDReflectException(e);
		} catch (Exception e) {
			throw new DDReflectException(e);
		}
	}

	public DDReflect call(String name, Object... args) throws DDReflectException {
		if (args == null) {
			args = new Object[0];
		}
		Class<?>[] types = types(args);
		try {
			Method method = findMethod(name, types);
			// Static methods are invoked with a null target, so this also works on a class
			// wrapper.
			Object target = Modifier.isStatic(method.getModifiers()) ? null : object;
			if (method.getReturnType() == void.class) {
				accessible(method).invoke(target, args);
				// For void methods the same object is wrapped again so calls chain, e.g.
				// on(list).call("clear").call("size").
				return on(object);
			}
			return on(accessible(method).invoke(target, args));
		} catch (DDReflectException e) {
			throw e;
		} catch (Exception e) {
			throw new DDReflectException(e);
		}
	}

	public DDReflect field(String name) throws DDReflectException {
		try {
			Field field = findField(name);
			// The value is wrapped as it comes back, so a primitive field is boxed, e.g. an int
			// field is returned as an Integer.
			return on(field.get(Modifier.isStatic(field.getModifiers()) ? null : object));
		} catch (DDReflectException e) {
			throw e;
		} catch (Exception e) {
			throw new DDReflectException(e);
		}
	}

	public <T> T get(String name) throws DDReflectException {
		// The unchecked cast means a wrong T fails with ClassCastException at the caller's
		// assignment.
		return field(name).<T>get();
	}

	public DDReflect set(String name, Object value) throws DDReflectException {
		try {
			Field field = findField(name);
			field.set(Modifier.isStatic(field.getModifiers()) ? null : object, value);
			// Returns this wrapper, not the value, so several set calls chain on the same target.
			return this;
		} catch (DDReflectException e) {
			throw e;
		} catch (Exception e) {
			throw new DDReflectException(e);
		}
	}

	/** All fields (own and inherited) of the wrapped object, by name. */
	public Map<String, DDReflect> fields() {
		Map<String, DDReflect> result = new LinkedHashMap<String, DDReflect>();
		// Because a name is added only once while walking upward, a subclass field hides a
		// superclass field of the same name.
		for (Class<?> t = type(); t != null; t = t.getSuperclass()) {
			for (Field field : t.getDeclaredFields()) {
				boolean isStatic = Modifier.isStatic(field.getModifiers());
				// isClass == isStatic keeps only static fields for a class wrapper and only
				// instance fields for an object wrapper.
				if (isClass == isStatic && !result.containsKey(field.getName())) {
					result.put(field.getName(), field(field.getName()));
				}
			}
		}
		return result;
	}

	private Field findField(String name) throws NoSuchFieldException {
		for (Class<?> t = type(); t != null; t = t.getSuperclass()) {
			try {
				// The first class up the chain that declares the name wins; NoSuchFieldException
				// is thrown only when no class declares it.
				return accessible(t.getDeclaredField(name));
			} catch (NoSuchFieldException ignore) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	private Method findMethod(String name, Class<?>[] types) throws NoSuchMethodException {
		for (Class<?> t = type(); t != null; t = t.getSuperclass()) {
			try {
				return t.getDeclaredMethod(name, types);
			} catch (NoSuchMethodException ignore) {
			}
		}
		// Second pass, e.g. call("setSize", 5) reaches setSize(int) here because Integer matches
		// int after boxing.
		for (Class<?> t = type(); t != null; t = t.getSuperclass()) {
			for (Method method : t.getDeclaredMethods()) {
				if (method.getName().equals(name) && match(method.getParameterTypes(), types)) {
					return method;
				}
			}
		}
		throw new NoSuchMethodException(name + " on " + type().getName());
	}

	private static boolean match(Class<?>[] declared, Class<?>[] actual) {
		if (declared.length != actual.length) {
			return false;
		}
		for (int i = 0; i < actual.length; i++) {
			// A null argument fits any declared type; otherwise the declared side is boxed before
			// the assignability test.
			if (actual[i] != NULL.class && !wrapper(declared[i]).isAssignableFrom(wrapper(actual[i]))) {
				return false;
			}
		}
		return true;
	}

	private static Class<?>[] types(Object... values) {
		if (values == null) {
			return new Class[0];
		}
		Class<?>[] result = new Class[values.length];
		for (int i = 0; i < values.length; i++) {
			// Null values get the NULL marker because they have no class.
			result[i] = values[i] == null ? NULL.class : values[i].getClass();
		}
		return result;
	}

	private static Class<?> wrapper(Class<?> type) {
		if (type == null || !type.isPrimitive()) {
			return type;
		} else if (boolean.class == type) {
			return Boolean.class;
		} else if (int.class == type) {
			return Integer.class;
		} else if (long.class == type) {
			return Long.class;
		} else if (short.class == type) {
			return Short.class;
		} else if (byte.class == type) {
			return Byte.class;
		} else if (double.class == type) {
			return Double.class;
		} else if (float.class == type) {
			return Float.class;
		} else if (char.class == type) {
			return Character.class;
		}
		// Only void.class is left as a primitive type at this point.
		return Void.class;
	}

	private static class NULL {
	}

	@Override
	public String toString() {
		// A class wrapper shows e.g. "class java.lang.String", and a null value shows "null".
		return String.valueOf(object);
	}
}
