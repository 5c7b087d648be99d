/*
 * Static SQLite helpers that check whether an entity's table exists, create the table when it is
 * missing, and map raw query rows to entities. Once a table is confirmed, that result is cached on
 * its TableInfo.
 */
package com.alsavo.base.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.alsavo.base.db.sqlite.CursorUtils;
import com.alsavo.base.db.sqlite.SqlBuilder;
import com.alsavo.base.db.table.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class DBUpdateHelper {

	// 数据库表检测
	public static boolean tableIsExist(SQLiteDatabase db, TableInfo tableInfo) {
		boolean result = false;
		// A confirmed table skips the query, but a negative result is never cached, so an absent
		// table is queried again each time.
		if (tableInfo.isCheckDatabese()) {
			return true;
		}
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT COUNT(*) AS c FROM sqlite_master WHERE type ='table' AND name =? ",
					new String[] { tableInfo.getTableName() });
			if (cursor != null && cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
					tableInfo.setCheckDatabese(true);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	public static void checkTableExist(SQLiteDatabase db, Class<?> clas) {
		if (!tableIsExist(db, TableInfo.get(clas))) {
			// Also runs when the existence query itself failed.
			db.execSQL(SqlBuilder.getCreatTableSQL(clas));
		}
	}

	/**
	 * 通过sql查询数据
	 */
	@NonNull
	public static <T> List<T> findAllBySql(SQLiteDatabase db, Class<T> clazz, String sql) {
		// rawQuery errors propagate, while a row-mapping failure ends the loop and returns the
		// rows read so far.
		Cursor cursor = db.rawQuery(sql, null);
		List<T> list = new ArrayList<T>();
		try {
			while (cursor.moveToNext()) {
				T t = CursorUtils.getEntity(cursor, clazz);
				list.add(t);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}
}
