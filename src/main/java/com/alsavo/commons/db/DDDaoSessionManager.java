/*
 * Keeps one SQLiteOpenHelper in a static field and serves three tables from it, all created
 * together on first open: global params by key, content rows by cid with a time, and push records
 * with an autoincrement id. The static find and insert methods go through that shared instance,
 * and they return null or write nothing until init has set it. Writes replace any row that has the
 * same primary key, so only the latest value of a key is kept. Table wraps one table name so a
 * caller can clear that table without writing SQL.
 */
package com.alsavo.commons.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alsavo.commons.db.bean.DDContentEntity;
import com.alsavo.commons.db.bean.DDGlobalParamEntity;

/**
 * The framework's own database ("alsavo_framework.db"): global variable values, contents kept for
 * offline use and push records. init must run first (DDDataPresenter.init).
 */
public class DDDaoSessionManager extends SQLiteOpenHelper {

	private static final String DB_NAME = "alsavo_framework.db";
	/**
	 * Handed to SQLiteOpenHelper; onCreate builds the schema only when the database file does not
	 * exist yet.
	 */
	private static final int DB_VERSION = 1;

	/**
	 * Package-visible so other classes in this package can name the tables.
	 */
	static final String TABLE_GLOBAL = "global_param";
	static final String TABLE_CONTENT = "content";
	static final String TABLE_PUSH_RECORD = "push_record";

	/**
	 * Set by init and read by every static method below.
	 */
	private static DDDaoSessionManager sInstance;

	/**
	 * The application context the instance was built with; init compares against it by reference.
	 */
	private final Context app;

	private DDDaoSessionManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		app = context;
	}

	/** Opens the database of the application (once per application). */
	public static synchronized void init(Context context) {
		// Builds a new instance only when none exists or when the caller's application context is
		// a different object; a null context leaves the current one in place.
		if (context != null && (sInstance == null || sInstance.app != context.getApplicationContext())) {
			sInstance = new DDDaoSessionManager(context.getApplicationContext());
		}
	}

	/**
	 * Null until init has run with a non-null context.
	 */
	public static DDDaoSessionManager get() {
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// key and cid are primary keys, which lets the CONFLICT_REPLACE inserts below overwrite a
		// row instead of adding a second one.
		db.execSQL("CREATE TABLE " + TABLE_GLOBAL + " (key TEXT PRIMARY KEY, value TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_CONTENT + " (cid TEXT PRIMARY KEY, data TEXT, time INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_PUSH_RECORD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id TEXT, data TEXT, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The push records table; the push message list clears it.
	 */
	public Table getDDPushRecordInDBDao() {
		// Each call makes a new wrapper that holds only the name and uses the outer helper's
		// database.
		return new Table(TABLE_PUSH_RECORD);
	}

	public class Table {
		private final String name;

		Table(String name) {
			this.name = name;
		}

		public void deleteAll() {
			// A null where clause deletes every row of the table.
			getWritableDatabase().delete(name, null, null);
		}
	}

	public static DDGlobalParamEntity findGlobalParamEntityByKey(String key) {
		if (sInstance == null || key == null) {
			return null;
		}
		// Matches on the primary key, so at most one row comes back and only the first is read.
		Cursor cursor = sInstance.getReadableDatabase().query(TABLE_GLOBAL, new String[]{"key", "value"}, "key=?", new String[]{key}, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				DDGlobalParamEntity entity = new DDGlobalParamEntity();
				entity.setKey(cursor.getString(0));
				entity.setValue(cursor.getString(1));
				return entity;
			}
			return null;
		} finally {
			// Runs on every path, including when null is returned.
			cursor.close();
		}
	}

	public static void insertOrReplaceGlobalParamEntity(DDGlobalParamEntity entity) {
		// Nothing is written when there is no instance, no entity or no key.
		if (sInstance == null || entity == null || entity.getKey() == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("key", entity.getKey());
		values.put("value", entity.getValue());
		// CONFLICT_REPLACE removes the old row with the same key first: writing "a"="2" over
		// "a"="1" leaves the single row "a"="2".
		sInstance.getWritableDatabase().insertWithOnConflict(TABLE_GLOBAL, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static DDContentEntity findContentEntityById(String id) {
		if (sInstance == null || id == null) {
			return null;
		}
		Cursor cursor = sInstance.getReadableDatabase().query(TABLE_CONTENT, new String[]{"cid", "data", "time"}, "cid=?", new String[]{id}, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				DDContentEntity entity = new DDContentEntity();
				entity.setCid(cursor.getString(0));
				entity.setData(cursor.getString(1));
				entity.setTime(cursor.getLong(2));
				return entity;
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	public static void insertOrReplaceContentEntity(DDContentEntity entity) {
		if (sInstance == null || entity == null || entity.getCid() == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("cid", entity.getCid());
		values.put("data", entity.getData());
		// time is stored exactly as the entity carries it; this method does not stamp the current
		// time.
		values.put("time", entity.getTime());
		sInstance.getWritableDatabase().insertWithOnConflict(TABLE_CONTENT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
