/*
 * Derives an entity's table name, key and column list by reflection, for TableInfo to cache.
 * getPrimaryKey and getPropertyList both scan the same field list from getFields, and
 * getPropertyList calls getPrimaryKey first so the key field is left out of the columns.
 * isBaseDateType decides which field types count as columns.
 */
package com.alsavo.base.db.reflect;

import com.alsavo.base.db.annotation.Table;
import com.alsavo.base.db.annotation.Transient;
import com.alsavo.base.db.table.Id;
import com.alsavo.base.db.table.Property;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads the table layout of an entity class: @Table names the table (else the class name with
 * "." as "_"); the key is the @Id field, else a field named "id" or "_id"; the other fields of
 * simple types are columns (@Property may rename them) unless static or @Transient.
 */
public class ClassUtils {

	public static String getTableName(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		// A blank name such as "  " also falls back, so com.x.User with @Table(name=" ") maps to
		// com_x_User.
		if (table == null || table.name().trim().length() == 0) {
			return clazz.getName().replace('.', '_');
		}
		return table.name();
	}

	public static Id getPrimaryKey(Class<?> clazz) {
		Field key = null;
		List<Field> fields = getFields(clazz);
		for (Field field : fields) {
			if (field.getAnnotation(com.alsavo.base.db.annotation.Id.class) != null) {
				key = field;
				break;
			}
		}
		if (key == null) {
			// Names are tried in order, and the key == null check keeps the first match. So "id"
			// wins over "_id" even when "_id" is declared nearer, in the subclass. Among fields
			// both named "id", the subclass's field, listed first, wins.
			for (String name : new String[] { "id", "_id" }) {
				for (Field field : fields) {
					if (key == null && field.getName().equals(name)) {
						key = field;
					}
				}
			}
		}
		if (key == null) {
			return null;
		}
		Id id = new Id();
		id.setField(key);
		com.alsavo.base.db.annotation.Id annotation = key.getAnnotation(com.alsavo.base.db.annotation.Id.class);
		// An empty column on @Id falls back to the field name.
		id.setColumn(annotation != null && annotation.column().length() > 0 ? annotation.column() : key.getName());
		return id;
	}

	public static List<Property> getPropertyList(Class<?> clazz) {
		Id id = getPrimaryKey(clazz);
		List<Property> list = new ArrayList<Property>();
		for (Field field : getFields(clazz)) {
			// Skipped here: @Transient fields, fields whose type isBaseDateType rejects (a List,
			// say), and the key field itself.
			if (field.getAnnotation(Transient.class) != null || !isBaseDateType(field.getType())
					|| (id != null && field.equals(id.getField()))) {
				continue;
			}
			Property property = new Property();
			property.setField(field);
			com.alsavo.base.db.annotation.Property annotation = field.getAnnotation(com.alsavo.base.db.annotation.Property.class);
			property.setColumn(annotation != null && annotation.column().length() > 0 ? annotation.column() : field.getName());
			// Without @Property the default is null, which SqlBuilder treats as no DEFAULT clause.
			property.setDefaultValue(annotation != null ? annotation.defaultValue() : null);
			list.add(property);
		}
		return list;
	}

	/** Instance fields of the class and its superclasses, nearest first. */
	private static List<Field> getFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers()) && !field.isSynthetic()) {
					fields.add(field);
				}
			}
		}
		return fields;
	}

	public static boolean isBaseDateType(Class<?> type) {
		return type.isPrimitive() || type == String.class || type == Integer.class || type == Long.class
				|| type == Float.class || type == Double.class || type == Short.class || type == Boolean.class
				|| type == Character.class || Date.class.isAssignableFrom(type);
	}
}
