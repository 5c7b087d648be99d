/*
 * Keeps download records in one SQLite table behind a single process-wide helper from
 * getDownloadSqlite. Beans are flattened by toValues on write and rebuilt column by column in
 * query on read. Every read, update and delete also filters on the username column, which writes
 * stamp with getMemberId, so logging in as someone else changes which records the app sees. The
 * public lists are thin filters over query: finished or not, top-level or page-cache child, by
 * url, download type, parent id or cache key.
 */
package com.alsavo.app.download.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.alsavo.app.download.bean.DDDownloadBean;
import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.v2.bean.DDMemberBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The download records (one table, one row per download; a page cache is a "page_detail" parent
 * row with its files as child rows). Every query is for the records of the current member
 * (getMemberId, "" when nobody is logged in). State 3 is finished, any other state unfinished.
 */
public class DDDownloadSQLite extends SQLiteOpenHelper {

	private static final String DB_NAME = "dd_download.db";
	private static final String TABLE = "download";
	/**
	 * Writing (toValues) and reading (query) both go by these names, not by position, so a new
	 * column must be added to both. onCreate types speed, state, totalSize and names ending in
	 * Location as INTEGER, and the rest as TEXT.
	 */
	private static final String[] COLUMNS = {"id", "indexPic", "title", "filePath", "downLoadUrl", "fileAbsolutePath",
			"speed", "state", "currentLocation", "totalSize", "username", "downLoadType", "parentId", "pageUri",
			"pageCacheKey", "option"};
	private static final String FINISHED = "state = 3";
	private static final String UNFINISHED = "state <> 3";
	/**
	 * A top-level record: page-cache children carry their parent's id in parentId, and both null
	 * and empty count as no parent.
	 */
	private static final String NO_CHILD = "(parentId IS NULL OR parentId = '')";

	private static DDDownloadSQLite instance;

	/**
	 * Created lazily on the application context under the class lock, so all callers share one
	 * helper and the database it keeps open.
	 */
	public static synchronized DDDownloadSQLite getDownloadSqlite() {
		if (instance == null) {
			instance = new DDDownloadSQLite(DDApplication.getApp());
		}
		return instance;
	}

	/** The id of the logged-in member, "" when nobody is logged in. */
	public static String getMemberId() {
		DDMemberBean member = DDMemberManager.getMember();
		return member != null && member.getId() != null ? member.getId() : "";
	}

	private DDDownloadSQLite(Context context) {
		// Version 1 with an empty onUpgrade: a database already on a device keeps the table it was
		// first created with.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is the local row key, given back to the bean on insert and used for ordering. id is
		// the download's own key, used by updates, lookups and deletes, and has no uniqueness
		// constraint.
		StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (String column : COLUMNS) {
			boolean number = column.equals("speed") || column.equals("state") || column.endsWith("Location") || column.equals("totalSize");
			sql.append(", \"").append(column).append(number ? "\" INTEGER" : "\" TEXT");
		}
		db.execSQL(sql.append(")").toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized void addDownloadEntityToDB(DDDownloadBean entity) {
		if (entity == null) {
			return;
		}
		ContentValues values = toValues(entity);
		// Replaces whatever username the bean had, so the record belongs to the member logged in
		// now.
		values.put("username", getMemberId());
		// insert returns the new row id, or -1 when it fails, and either value is stored on the
		// bean after narrowing the long to int.
		entity.set_id((int) getWritableDatabase().insert(TABLE, null, values));
	}

	public synchronized void updateDBData(String id, DDDownloadBean entity) {
		ContentValues values = toValues(entity);
		values.put("username", getMemberId());
		// Matches on download id and current member only: a record of another member, or an
		// unknown id, updates nothing, and no row is inserted instead.
		getWritableDatabase().update(TABLE, values, "id = ? AND username = ?", new String[]{id, getMemberId()});
	}

	public synchronized DDDownloadBean findDBDataById(String id) {
		List<DDDownloadBean> beans = query("id = ?", id);
		return beans.isEmpty() ? null : beans.get(0);
	}

	/** Deletes the record and, for a page cache, its child records. */
	public synchronized void deleteDBDownloadEntity(DDDownloadBean entity) {
		// One statement removes the record and every row that names it as parent; for a plain
		// download, the parentId half matches only if some row points at it.
		getWritableDatabase().delete(TABLE, "(id = ? OR parentId = ?) AND username = ?",
				new String[]{entity.getId(), entity.getId(), getMemberId()});
	}

	/** Every unfinished record, page-cache children included. */
	public List<DDDownloadBean> getAllDownloadDoingList() {
		return query(UNFINISHED);
	}

	/** The unfinished records that are no page-cache child. */
	public List<DDDownloadBean> getDownloadDoingNoChildList() {
		return query(UNFINISHED + " AND " + NO_CHILD);
	}

	/** The finished records that are no page-cache child. */
	public List<DDDownloadBean> getDownloadFinishList() {
		return query(FINISHED + " AND " + NO_CHILD);
	}

	public List<DDDownloadBean> getPageDetailDownloadChildList(String parentId) {
		return query("parentId = ?", parentId);
	}

	public int getDownloadDoingCount() {
		// Counts top-level records only, so a page cache with many files counts once.
		return getDownloadDoingNoChildList().size();
	}

	public List<DDDownloadBean> getDownloadingListByUrl(String url) {
		return query(UNFINISHED + " AND downLoadUrl = ?", url);
	}

	public List<DDDownloadBean> getDownloadedListByUrl(String url) {
		return query(FINISHED + " AND downLoadUrl = ?", url);
	}

	public List<DDDownloadBean> getDownloadingNormalListByUrl(String url) {
		return query(UNFINISHED + " AND downLoadUrl = ? AND downLoadType = ?", url, DDDownloadBean.DOWNLOAD_TYPE_NORMAL);
	}

	public List<DDDownloadBean> getDownloadedNormalListByUrl(String url) {
		return query(FINISHED + " AND downLoadUrl = ? AND downLoadType = ?", url, DDDownloadBean.DOWNLOAD_TYPE_NORMAL);
	}

	/** The page caches (parent records) with this cache key (the md5 of the page uri). */
	public List<DDDownloadBean> getPageOffLineCacheListByUrl(String pageUrl) {
		return query("pageCacheKey = ? AND downLoadType = ?", pageUrl, DDDownloadBean.DOWNLOAD_TYPE_PAGE_DETAIL);
	}

	/** The local file of the finished download of url, or null when there is none (or it is gone). */
	public String getLocalPathByUrl(String url) {
		// Records come in _id order, and the first whose file still exists wins; for example, if
		// the oldest copy was deleted from disk, a newer copy's path is returned.
		for (DDDownloadBean bean : getDownloadedListByUrl(url)) {
			String path = bean.getFileAbsolutePath();
			if (!TextUtils.isEmpty(path) && new File(path).exists()) {
				return path;
			}
		}
		return null;
	}

	/**
	 * Appends " AND username = ?" to the caller's clause and binds the member id after the
	 * caller's args, so those args fill the clause's own placeholders in order: "id = ?" with {x}
	 * runs as "id = ? AND username = ?" with {x, memberId}. A clause with a bare top-level OR
	 * would bind wrongly, which is why NO_CHILD is parenthesized.
	 */
	private synchronized List<DDDownloadBean> query(String where, String... args) {
		String[] whereArgs = new String[args.length + 1];
		System.arraycopy(args, 0, whereArgs, 0, args.length);
		whereArgs[args.length] = getMemberId();
		List<DDDownloadBean> beans = new ArrayList<>();
		// A null projection reads all columns, and ordering by _id returns rows in insert order.
		Cursor c = getReadableDatabase().query(TABLE, null, where + " AND username = ?", whereArgs, null, null, "_id");
		try {
			while (c.moveToNext()) {
				DDDownloadBean bean = new DDDownloadBean();
				bean.set_id(c.getInt(c.getColumnIndex("_id")));
				bean.setId(c.getString(c.getColumnIndex("id")));
				bean.setIndexPic(c.getString(c.getColumnIndex("indexPic")));
				bean.setTitle(c.getString(c.getColumnIndex("title")));
				bean.setFilePath(c.getString(c.getColumnIndex("filePath")));
				bean.setDownLoadUrl(c.getString(c.getColumnIndex("downLoadUrl")));
				bean.setFileAbsolutePath(c.getString(c.getColumnIndex("fileAbsolutePath")));
				bean.setSpeed(c.getLong(c.getColumnIndex("speed")));
				bean.setState(c.getInt(c.getColumnIndex("state")));
				bean.setCurrentLocation(c.getLong(c.getColumnIndex("currentLocation")));
				bean.setTotalSize(c.getLong(c.getColumnIndex("totalSize")));
				bean.setUsername(c.getString(c.getColumnIndex("username")));
				bean.setDownLoadType(c.getString(c.getColumnIndex("downLoadType")));
				bean.setParentId(c.getString(c.getColumnIndex("parentId")));
				bean.setPageUri(c.getString(c.getColumnIndex("pageUri")));
				bean.setPageCacheKey(c.getString(c.getColumnIndex("pageCacheKey")));
				bean.setOption(c.getString(c.getColumnIndex("option")));
				beans.add(bean);
			}
		} finally {
			// Closed in finally, so the cursor is released even when reading a row fails.
			c.close();
		}
		return beans;
	}

	/**
	 * Covers every column but _id; both callers then overwrite username with the current member.
	 */
	private static ContentValues toValues(DDDownloadBean bean) {
		ContentValues values = new ContentValues();
		values.put("id", bean.getId());
		values.put("indexPic", bean.getIndexPic());
		values.put("title", bean.getTitle());
		values.put("filePath", bean.getFilePath());
		values.put("downLoadUrl", bean.getDownLoadUrl());
		values.put("fileAbsolutePath", bean.getFileAbsolutePath());
		values.put("speed", bean.getSpeed());
		values.put("state", bean.getState());
		values.put("currentLocation", bean.getCurrentLocation());
		values.put("totalSize", bean.getTotalSize());
		values.put("username", bean.getUsername());
		values.put("downLoadType", bean.getDownLoadType());
		values.put("parentId", bean.getParentId());
		values.put("pageUri", bean.getPageUri());
		values.put("pageCacheKey", bean.getPageCacheKey());
		values.put("option", bean.getOption());
		return values;
	}
}
