/*
 * Turns an entity class or object into SQLite statements, reading names, key and columns from the
 * cached TableInfo. Insert, update, delete-by-key and select-by-key return a SqlInfo whose bind
 * values are added in the same order as the "?" marks in its SQL, so any change to a column loop
 * must keep both in step. Statements that take a caller's where text return a plain String with
 * that text after WHERE, or with no WHERE at all when it is null or blank.
 */
package com.alsavo.base.db.sqlite;

import com.alsavo.base.db.table.Id;
import com.alsavo.base.db.table.Property;
import com.alsavo.base.db.table.TableInfo;

import java.util.Date;

/**
 * Builds the SQL of DDSqlite from an entity's TableInfo. Entity values are bound as parameters;
 * "where" texts given by callers are used as they are.
 */
public class SqlBuilder {

	/** CREATE TABLE IF NOT EXISTS with an INTEGER PRIMARY KEY AUTOINCREMENT for int/long keys, else TEXT PRIMARY KEY. */
	public static String getCreatTableSQL(Class<?> clazz) {
		TableInfo table = TableInfo.get(clazz);
		Id id = table.getId();
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.getTableName()).append(" ( \"")
				.append(id.getColumn()).append("\" ");
		// Example: a Long key "id" and a String "name" with default O'Neil give CREATE TABLE IF
		// NOT EXISTS com_x_User ( "id" INTEGER PRIMARY KEY AUTOINCREMENT, "name" TEXT DEFAULT
		// 'O''Neil' ). A short key gets INTEGER PRIMARY KEY instead.
		sql.append(table.isAutoIncrementId() ? "INTEGER PRIMARY KEY AUTOINCREMENT" : columnType(id.getDataType()) + " PRIMARY KEY");
		for (Property property : table.getPropertyMap().values()) {
			sql.append(", \"").append(property.getColumn()).append("\" ").append(columnType(property.getDataType()));
			String def = property.getDefaultValue();
			if (def != null && def.length() > 0) {
				// Single quotes are doubled so the default stays one SQL string literal.
				sql.append(" DEFAULT '").append(def.replace("'", "''")).append("'");
			}
		}
		return sql.append(" )").toString();
	}

	static String columnType(Class<?> type) {
		// Booleans and dates are INTEGER because Property.getValue stores them as 0/1 and as epoch
		// milliseconds. Types not listed here, such as String or char, become TEXT.
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class || type == short.class
				|| type == Short.class || type == boolean.class || type == Boolean.class || type == byte.class
				|| Date.class.isAssignableFrom(type)) {
			return "INTEGER";
		} else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return "TEXT";
	}

	/** INSERT of the entity's non-null values; an auto-increment key is left to SQLite. */
	public static SqlInfo buildInsertSql(Object entity) {
		TableInfo table = TableInfo.get(entity.getClass());
		StringBuilder columns = new StringBuilder(), marks = new StringBuilder();
		SqlInfo info = new SqlInfo(null);
		Object idValue = table.getId().getValue(entity);
		// With an auto-increment key, a key of null, 0 or below is left out so SQLite assigns one,
		// while a key of 7 is written as given. Any other key is always written and must not be
		// null.
		if (!table.isAutoIncrementId() || (idValue instanceof Number && ((Number) idValue).longValue() > 0)) {
			if (idValue == null) {
				throw new IllegalStateException("insert of " + entity.getClass().getName() + " without its key " + table.getId().getColumn());
			}
			append(columns, marks, table.getId().getColumn());
			info.addValue(idValue);
		}
		for (Property property : table.getPropertyMap().values()) {
			Object value = property.getValue(entity);
			// Null fields are not written, so the column's DEFAULT or NULL applies.
			if (value != null) {
				append(columns, marks, property.getColumn());
				info.addValue(value);
			}
		}
		// With no value at all the column list would be empty, so DEFAULT VALUES is used instead.
		if (columns.length() == 0) {
			info.setSql("INSERT INTO " + table.getTableName() + " DEFAULT VALUES");
		} else {
			info.setSql("INSERT INTO " + table.getTableName() + " (" + columns + ") VALUES (" + marks + ")");
		}
		return info;
	}

	private static void append(StringBuilder columns, StringBuilder marks, String column) {
		if (columns.length() > 0) {
			columns.append(',');
			marks.append(',');
		}
		columns.append('"').append(column).append('"');
		marks.append('?');
	}

	/** UPDATE of all columns (nulls included) of the row with the entity's key. */
	public static SqlInfo getUpdateSqlAsSqlInfo(Object entity) {
		TableInfo table = TableInfo.get(entity.getClass());
		Object idValue = table.getId().getValue(entity);
		if (idValue == null) {
			throw new IllegalStateException("update of " + entity.getClass().getName() + " without its key");
		}
		SqlInfo info = setClause(table, entity);
		// The key is added after the SET values, matching the last "?".
		info.setSql(info.getSql() + " WHERE \"" + table.getId().getColumn() + "\"=?");
		info.addValue(idValue);
		return info;
	}

	/** UPDATE of all columns of the rows matching the caller's where text (all rows when empty). */
	public static SqlInfo getUpdateSqlAsSqlInfo(Object entity, String strWhere) {
		TableInfo table = TableInfo.get(entity.getClass());
		SqlInfo info = setClause(table, entity);
		if (strWhere != null && strWhere.trim().length() > 0) {
			info.setSql(info.getSql() + " WHERE " + strWhere);
		}
		return info;
	}

	private static SqlInfo setClause(TableInfo table, Object entity) {
		StringBuilder sql = new StringBuilder("UPDATE ").append(table.getTableName()).append(" SET ");
		SqlInfo info = new SqlInfo(null);
		boolean first = true;
		for (Property property : table.getPropertyMap().values()) {
			sql.append(first ? "" : ",").append('"').append(property.getColumn()).append("\"=?");
			// Every column is bound, nulls included, so a null field clears the stored value.
			// Example: UPDATE t SET "a"=?,"b"=?.
			info.addValue(property.getValue(entity));
			first = false;
		}
		// first is still true only when the map was empty, which would leave SET with nothing
		// after it.
		if (first) {
			throw new IllegalStateException(table.getClassName() + " has no column to update");
		}
		info.setSql(sql.toString());
		return info;
	}

	public static SqlInfo buildDeleteSql(Class<?> clazz, Object idValue) {
		TableInfo table = TableInfo.get(clazz);
		if (idValue == null) {
			throw new IllegalStateException("delete of " + clazz.getName() + " without a key");
		}
		SqlInfo info = new SqlInfo("DELETE FROM " + table.getTableName() + " WHERE \"" + table.getId().getColumn() + "\"=?");
		info.addValue(idValue);
		return info;
	}

	public static SqlInfo buildDeleteSql(Object entity) {
		return buildDeleteSql(entity.getClass(), TableInfo.get(entity.getClass()).getId().getValue(entity));
	}

	/** DELETE of the rows matching the caller's where text (all rows when empty). */
	public static String buildDeleteSql(Class<?> clazz, String strWhere) {
		StringBuilder sql = new StringBuilder("DELETE FROM ").append(TableInfo.get(clazz).getTableName());
		if (strWhere != null && strWhere.trim().length() > 0) {
			sql.append(" WHERE ").append(strWhere);
		}
		return sql.toString();
	}

	public static String getSelectSQL(Class<?> clazz) {
		return "SELECT * FROM " + TableInfo.get(clazz).getTableName();
	}

	public static SqlInfo getSelectSqlAsSqlInfo(Class<?> clazz, Object idValue) {
		TableInfo table = TableInfo.get(clazz);
		SqlInfo info = new SqlInfo(getSelectSQL(clazz) + " WHERE \"" + table.getId().getColumn() + "\"=?");
		// A null key is bound as NULL, and "=" against NULL matches no row.
		info.addValue(idValue);
		return info;
	}

	/** SELECT * of the rows matching the caller's where text (all rows when empty). */
	public static String getSelectSQLByWhere(Class<?> clazz, String strWhere) {
		StringBuilder sql = new StringBuilder(getSelectSQL(clazz));
		if (strWhere != null && strWhere.trim().length() > 0) {
			sql.append(" WHERE ").append(strWhere);
		}
		return sql.toString();
	}

}
