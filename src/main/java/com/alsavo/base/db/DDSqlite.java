/*
 * Maps entity objects to SQLite rows. One cached instance per database name owns a writable
 * database, and each entity class gets its table created the first time any method touches it.
 * SqlBuilder produces the SQL, and CursorUtils turns result rows back into entities or DbModel
 * maps. Public reads and writes are synchronized on the instance and run through exec or query,
 * which log the SQL when debug is on. On a version upgrade, a DbUpdateListener runs or every table
 * is dropped, and tables are then created again on next use.
 */
package com.alsavo.base.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alsavo.base.db.sqlite.CursorUtils;
import com.alsavo.base.db.sqlite.SqlBuilder;
import com.alsavo.base.db.sqlite.SqlInfo;
import com.alsavo.base.db.table.TableInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Object storage over Android SQLite: one table per entity class (see ClassUtils), created on first
 * use. One instance per database name; its calls are serialized.
 */
public class DDSqlite {

	private static final String TAG = "DDSqlite";
	private static final String DEFAULT_DB_NAME = "alsavo.db";
	/**
	 * Instances are keyed by database name and shared by every caller of create.
	 */
	private static final Map<String, DDSqlite> DAOS = new HashMap<String, DDSqlite>();

	private final SQLiteDatabase db;
	private final boolean debug;

	/** Called when an existing database has an older version; without one, all tables are dropped. */
	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private DDSqlite(Context context, String dbName, boolean debug, int dbVersion, final DbUpdateListener listener) {
		this.debug = debug;
		// onCreate is empty because checkTable creates tables on demand, not when the database
		// file is made.
		this.db = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				if (listener != null) {
					listener.onUpgrade(db, oldVersion, newVersion);
				} else {
					dropAllTables(db);
				}
			}
		}.getWritableDatabase();
	}

	public static DDSqlite create(Context context) {
		return create(context, DEFAULT_DB_NAME, false);
	}

	public static DDSqlite create(Context context, boolean isDebug) {
		return create(context, DEFAULT_DB_NAME, isDebug);
	}

	public static DDSqlite create(Context context, String dbName) {
		return create(context, dbName, false);
	}

	public static DDSqlite create(Context context, String dbName, boolean isDebug) {
		return create(context, dbName, isDebug, 1, null);
	}

	public static synchronized DDSqlite create(Context context, String dbName, boolean isDebug, int dbVersion,
			DbUpdateListener listener) {
		// A later call with a name already in the map returns the existing instance, and its debug
		// flag, version and listener are not used.
		DDSqlite dao = DAOS.get(dbName);
		if (dao == null) {
			dao = new DDSqlite(context, dbName, isDebug, dbVersion, listener);
			DAOS.put(dbName, dao);
		}
		return dao;
	}

	private static void dropAllTables(SQLiteDatabase db) {
		// SQLite's sqlite_sequence table and Android's android_metadata table are kept. Every
		// other table is dropped.
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence' AND name != 'android_metadata'", null);
		List<String> names = new ArrayList<String>();
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0));
		}
		cursor.close();
		// The names are collected and the cursor closed before any table is dropped.
		for (String name : names) {
			db.execSQL("DROP TABLE IF EXISTS " + name);
		}
	}

	private void checkTable(Class<?> clazz) {
		TableInfo info = TableInfo.get(clazz);
		// Runs on every call. When the table is not found, its CREATE statement runs and the
		// TableInfo is marked with setCheckDatabese(true).
		if (!DBUpdateHelper.tableIsExist(db, info)) {
			exec(SqlBuilder.getCreatTableSQL(clazz));
			info.setCheckDatabese(true);
		}
	}

	private void exec(String sql) {
		debug(sql);
		db.execSQL(sql);
	}

	private void exec(SqlInfo info) {
		debug(info.getSql());
		// Bound arguments are passed separately from the SQL text.
		db.execSQL(info.getSql(), info.getBindArgsAsArray());
	}

	private void debug(String sql) {
		if (debug) {
			Log.d(TAG, ">>>>>>  " + sql);
		}
	}

	// ------------------------------------------------------------------ writes

	public synchronized void save(Object entity) {
		checkTable(entity.getClass());
		exec(SqlBuilder.buildInsertSql(entity));
	}

	/** Saves and, for an auto-increment key, sets the new row id on the entity; false when the insert fails. */
	public synchronized boolean saveSync(Object entity) {
		try {
			// Java monitors are reentrant, so calling the synchronized save here keeps the same
			// lock.
			save(entity);
			TableInfo table = TableInfo.get(entity.getClass());
			if (table.isAutoIncrementId()) {
				// last_insert_rowid is read under the same lock, so no other insert through this
				// instance can come between it and the save.
				Cursor cursor = db.rawQuery("SELECT last_insert_rowid()", null);
				if (cursor.moveToFirst()) {
					table.getId().setValue(entity, cursor.getLong(0));
				}
				cursor.close();
			}
			return true;
		} catch (RuntimeException e) {
			Log.e(TAG, "saveSync", e);
			return false;
		}
	}

	public boolean saveBindId(Object entity) {
		return saveSync(entity);
	}

	/** Updates the row with the entity's key. */
	public synchronized void update(Object entity) {
		checkTable(entity.getClass());
		exec(SqlBuilder.getUpdateSqlAsSqlInfo(entity));
	}

	/** Writes the entity's values into the rows matching the where text. */
	public synchronized void update(Object entity, String strWhere) {
		checkTable(entity.getClass());
		exec(SqlBuilder.getUpdateSqlAsSqlInfo(entity, strWhere));
	}

	public synchronized void updateBatch(List<?> entities) {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		// Only the first entity's class is checked for a table.
		checkTable(entities.get(0).getClass());
		// All updates run in one transaction. If any update throws, setTransactionSuccessful is
		// skipped and endTransaction rolls every update back.
		db.beginTransaction();
		try {
			for (Object entity : entities) {
				exec(SqlBuilder.getUpdateSqlAsSqlInfo(entity));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized void delete(Object entity) {
		checkTable(entity.getClass());
		exec(SqlBuilder.buildDeleteSql(entity));
	}

	public synchronized void deleteById(Class<?> clazz, Object id) {
		checkTable(clazz);
		exec(SqlBuilder.buildDeleteSql(clazz, id));
	}

	/** Deletes the rows matching the where text; an empty where deletes all rows. */
	public synchronized void deleteByWhere(Class<?> clazz, String strWhere) {
		checkTable(clazz);
		exec(SqlBuilder.buildDeleteSql(clazz, strWhere));
	}

	public void deleteAll(Class<?> clazz) {
		// deleteAll and clearTable are the same call: a null where.
		deleteByWhere(clazz, null);
	}

	public void clearTable(Class<?> clazz) {
		deleteByWhere(clazz, null);
	}

	public synchronized void exeSqlString(String sql) {
		exec(sql);
	}

	// ------------------------------------------------------------------ reads

	public synchronized <T> T findById(Object id, Class<T> clazz) {
		checkTable(clazz);
		SqlInfo info = SqlBuilder.getSelectSqlAsSqlInfo(clazz, id);
		List<T> list = query(clazz, info.getSql(), info.getBindArgsAsStringArray());
		// Only the first matching row is returned, or null when there is none.
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return findAllByWhere(clazz, null, orderBy);
	}

	/** All rows ordered by the column in the direction ("ASC"/"DESC"). */
	public <T> List<T> findAll(Class<T> clazz, String orderBy, String direction) {
		// For example, ("age", "DESC") becomes "ORDER BY age DESC". Both parts are inserted as
		// text.
		return findAllByWhere(clazz, null, orderBy + " " + direction);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return findAllByWhere(clazz, strWhere, null);
	}

	public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
		checkTable(clazz);
		String sql = SqlBuilder.getSelectSQLByWhere(clazz, strWhere);
		// A null or blank orderBy adds no ORDER BY clause, so the row order is left to SQLite.
		if (orderBy != null && orderBy.trim().length() > 0) {
			sql += " ORDER BY " + orderBy;
		}
		return query(clazz, sql, null);
	}

	/** The first row matching the where text, or null. */
	public <T> T findByWhere(Class<T> clazz, String strWhere) {
		List<T> list = findAllByWhere(clazz, strWhere, null);
		return list.isEmpty() ? null : list.get(0);
	}

	public synchronized <T> List<T> findAllBySql(Class<T> clazz, String sql) {
		// The table is created first, so a query on a class never stored before finds an empty
		// table rather than none.
		checkTable(clazz);
		return query(clazz, sql, null);
	}

	/** The first row of the query as column -> value, or null when there is none. */
	public synchronized DbModel findDbModelBySQL(String sql) {
		debug(sql);
		Cursor cursor = db.rawQuery(sql, null);
		try {
			// Only the first row is read.
			return cursor.moveToNext() ? CursorUtils.getDbModel(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	public synchronized List<DbModel> findDbModelListBySQL(String sql) {
		debug(sql);
		Cursor cursor = db.rawQuery(sql, null);
		List<DbModel> list = new ArrayList<DbModel>();
		try {
			while (cursor.moveToNext()) {
				list.add(CursorUtils.getDbModel(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private <T> List<T> query(Class<T> clazz, String sql, String[] args) {
		debug(sql);
		Cursor cursor = db.rawQuery(sql, args);
		List<T> list = new ArrayList<T>();
		try {
			while (cursor.moveToNext()) {
				list.add(CursorUtils.getEntity(cursor, clazz));
			}
		} finally {
			// The finally block closes the cursor even when mapping a row throws.
			cursor.close();
		}
		return list;
	}

	/** A result row as column -> value. */
	public static class DbModel {
		/**
		 * Values keep the type CursorUtils stored, and the getters convert them.
		 */
		private final HashMap<String, Object> dataMap = new HashMap<String, Object>();

		public Object get(String column) {
			return dataMap.get(column);
		}

		public void set(String column, Object value) {
			dataMap.put(column, value);
		}

		public String getString(String column) {
			Object value = dataMap.get(column);
			return value == null ? null : value.toString();
		}

		public int getInt(String column) {
			// Narrows the long, so values beyond the int range wrap.
			return (int) getLong(column);
		}

		public long getLong(String column) {
			Object value = dataMap.get(column);
			// Numbers convert directly and a missing column gives 0. Anything else is parsed as
			// text, so "42" gives 42, while text that is not a whole number throws
			// NumberFormatException.
			return value instanceof Number ? ((Number) value).longValue() : value == null ? 0 : Long.parseLong(value.toString());
		}

		public float getFloat(String column) {
			return (float) getDouble(column);
		}

		public double getDouble(String column) {
			Object value = dataMap.get(column);
			return value instanceof Number ? ((Number) value).doubleValue() : value == null ? 0 : Double.parseDouble(value.toString());
		}

		public boolean getBoolean(String column) {
			// Any non-zero value is true.
			return getLong(column) != 0;
		}

		public HashMap<String, Object> getDataMap() {
			// Returns the live map, so changes made through it change this model.
			return dataMap;
		}
	}
}
