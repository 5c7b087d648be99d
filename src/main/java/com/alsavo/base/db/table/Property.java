/*
 * Maps one entity field to one column. setField opens the field for reflection, getValue reads it
 * in the form SqlBuilder binds, and setValue writes back what CursorUtils reads from a row. The
 * two conversions form a round trip, so a boolean true goes out as 1 and comes back through "1".
 */
package com.alsavo.base.db.table;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * One column of a table: the entity field it maps, its column name, and conversion between the
 * field's value and what SQLite stores (booleans as 0/1, dates as milliseconds).
 */
public class Property {

	private String column;
	private String defaultValue;
	private Field field;

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Field getField() {
		return field;
	}

	public void setField(Field field) {
		this.field = field;
		// Without this, private fields would make get and set throw IllegalAccessException.
		field.setAccessible(true);
	}

	public Class<?> getDataType() {
		return field.getType();
	}

	public String getFieldName() {
		return field.getName();
	}

	/** The value to bind for this column, or null. */
	public Object getValue(Object entity) {
		try {
			Object value = field.get(entity);
			if (value instanceof Boolean) {
				return ((Boolean) value) ? 1 : 0;
			} else if (value instanceof Date) {
				return ((Date) value).getTime();
			} else if (value instanceof Character) {
				return value.toString();
			}
			return value;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** Sets the field from a stored value (text, number or null). */
	public void setValue(Object entity, Object value) {
		Class<?> type = getDataType();
		try {
			if (value == null) {
				// A primitive field can't hold null, so it keeps its current value.
				if (!type.isPrimitive()) {
					field.set(entity, null);
				}
				return;
			}
			String text = value.toString();
			if (type == String.class) {
				field.set(entity, text);
			} else if (type == int.class || type == Integer.class) {
				// Parsing through double accepts both "5" and "5.0", and a stored 3.7 becomes 3.
				field.set(entity, (int) Double.parseDouble(text));
			} else if (type == long.class || type == Long.class) {
				field.set(entity, (long) Double.parseDouble(text));
			} else if (type == float.class || type == Float.class) {
				field.set(entity, Float.parseFloat(text));
			} else if (type == double.class || type == Double.class) {
				field.set(entity, Double.parseDouble(text));
			} else if (type == short.class || type == Short.class) {
				field.set(entity, (short) Double.parseDouble(text));
			} else if (type == boolean.class || type == Boolean.class) {
				// Only "1" and "true" in any case give true; 0, "false" or "yes" give false.
				field.set(entity, "1".equals(text) || "true".equalsIgnoreCase(text));
			} else if (type == char.class || type == Character.class) {
				// Only the first character is kept, so "ab" gives 'a'.
				field.set(entity, text.length() > 0 ? text.charAt(0) : '\0');
			} else if (Date.class.isAssignableFrom(type)) {
				// Dates are read back as epoch milliseconds, the form getValue writes.
				field.set(entity, new Date(Long.parseLong(text)));
			}
		} catch (Exception e) {
			throw new RuntimeException("cannot set " + field + " from " + value, e);
		}
	}
}
