/*
 * Turns rows of an Android Cursor into values. value reads each cell by its SQLite storage type;
 * getEntity feeds those values through TableInfo's key and Property setters into a new entity, and
 * getDbModel stores them by column name.
 */
package com.alsavo.base.db.sqlite;

import android.database.Cursor;

import com.alsavo.base.db.DDSqlite;
import com.alsavo.base.db.table.Property;
import com.alsavo.base.db.table.TableInfo;

/** Maps cursor rows to entities and to DbModels. */
public class CursorUtils {

	/** The entity of the cursor's current row; columns without a matching field are ignored. */
	public static <T> T getEntity(Cursor cursor, Class<T> clazz) {
		try {
			TableInfo table = TableInfo.get(clazz);
			T entity = clazz.newInstance();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				String column = cursor.getColumnName(i);
				Object value = value(cursor, i);
				// The key column is checked before the property map, which holds only non-key
				// columns.
				if (column.equals(table.getId().getColumn())) {
					table.getId().setValue(entity, value);
				} else {
					Property property = table.getPropertyMap().get(column);
					if (property != null) {
						property.setValue(entity, value);
					}
				}
			}
			return entity;
		} catch (InstantiationException e) {
			throw new IllegalStateException(clazz.getName() + " needs a public no-argument constructor", e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public static DDSqlite.DbModel getDbModel(Cursor cursor) {
		DDSqlite.DbModel model = new DDSqlite.DbModel();
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			model.set(cursor.getColumnName(i), value(cursor, i));
		}
		return model;
	}

	private static Object value(Cursor cursor, int index) {
		// Integers come back as Long and reals as Double, so a stored 3 is 3L, which
		// Property.setValue then narrows to the field's type. Other storage types are read as
		// text.
		switch (cursor.getType(index)) {
		case Cursor.FIELD_TYPE_NULL:
			return null;
		case Cursor.FIELD_TYPE_INTEGER:
			return cursor.getLong(index);
		case Cursor.FIELD_TYPE_FLOAT:
			return cursor.getDouble(index);
		default:
			return cursor.getString(index);
		}
	}
}
