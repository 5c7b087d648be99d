/*
 * Caches the table layout that ClassUtils reads by reflection, one instance per class name, so
 * later calls for the same class reuse it. SqlBuilder and CursorUtils reach the columns through
 * getPropertyMap, whose insertion order sets the column order in generated SQL.
 */
package com.alsavo.base.db.table;

import com.alsavo.base.db.reflect.ClassUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The table of an entity class: name, primary key and columns, read once per class.
 */
public class TableInfo {

	/**
	 * Keyed by the class's full name; a ConcurrentHashMap so lookups from several threads can
	 * share it.
	 */
	private static final Map<String, TableInfo> TABLES = new ConcurrentHashMap<String, TableInfo>();

	private String className;
	private String tableName;
	private Id id;
	private final LinkedHashMap<String, Property> propertyMap = new LinkedHashMap<String, Property>();
	private boolean checkDatabese;

	public static TableInfo get(Class<?> clazz) {
		if (clazz == null) {
			throw new IllegalStateException("table info get error, because the clazz is null");
		}
		TableInfo info = TABLES.get(clazz.getName());
		if (info == null) {
			info = new TableInfo();
			info.className = clazz.getName();
			info.tableName = ClassUtils.getTableName(clazz);
			info.id = ClassUtils.getPrimaryKey(clazz);
			if (info.id == null) {
				// Nothing is cached on this path, so every later call for the class reads it again
				// and throws again.
				throw new IllegalStateException("the class [" + clazz + "]'s id field is not found: add @Id or a field named id or _id");
			}
			for (Property property : ClassUtils.getPropertyList(clazz)) {
				// Columns are keyed by name, so a later field with the same column name replaces
				// the earlier entry.
				info.propertyMap.put(property.getColumn(), property);
			}
			TABLES.put(clazz.getName(), info);
		}
		return info;
	}

	public static TableInfo get(String className) {
		try {
			return get(Class.forName(className));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getClassName() {
		return className;
	}

	public String getTableName() {
		return tableName;
	}

	public Id getId() {
		return id;
	}

	/** Columns other than the primary key, by column name. */
	public Map<String, Property> getPropertyMap() {
		return propertyMap;
	}

	/** True for an int/long key, which SQLite assigns on insert. */
	public boolean isAutoIncrementId() {
		Class<?> type = id.getDataType();
		// A short key is not auto-increment, so inserts must supply it.
		return type == int.class || type == Integer.class || type == long.class || type == Long.class;
	}

	public boolean isCheckDatabese() {
		return checkDatabese;
	}

	public void setCheckDatabese(boolean checkDatabese) {
		this.checkDatabese = checkDatabese;
	}
}
