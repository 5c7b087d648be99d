/*
 * Keeps one greenDAO database open for the current preview GUID, in a file named
 * "ddpreview-<GUID>-db". The singleton opens it on first use. getMaster and getSession compare the
 * GUID on each call and close and reopen the database when the GUID has changed.
 */
package com.alsavo.manager.preview.db.greendao;

import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.manager.preview.context.PreviewContext;

public class DaoManager {

	public static final String TAG = "DaoManager";

	private static String currentDb;

	// 管理数据库的工具
	private DaoMaster mDaoMaster;
	private DaoSession mDaoSession;

	// 单例
	private static class DaoManagerHolder {
		static final DaoManager INSTANCE = new DaoManager();
	}

	// 获取单例
	public static DaoManager getInstance() {
		return DaoManagerHolder.INSTANCE;
	}

	private DaoManager() {
		init();
	}

	private void init() {
		currentDb = PreviewContext.getGUID();
		DaoMaster.DevOpenHelper mHelper = new DaoMaster.DevOpenHelper(DDApplication.getApp(), "ddpreview-" + currentDb + "-db", null);
		mDaoMaster = new DaoMaster(mHelper.getWritableDatabase());
		mDaoSession = mDaoMaster.newSession();
	}

	private Object readResolve() {
		return getInstance();
	}

	public DaoMaster getMaster() {
		checkDb();
		return mDaoMaster;
	}

	public DaoSession getSession() {
		checkDb();
		return mDaoSession;
	}

	/** 检查当前DB是否与当前GUID对应，不对应则重新初始化 */
	private void checkDb() {
		// TextUtils.equals counts two nulls as equal, so a null GUID alone does not trigger a
		// reset.
		if (!TextUtils.equals(currentDb, PreviewContext.getGUID())) {
			reset();
		}
	}

	/** 重置 */
	public void reset() {
		// The old database is closed before init opens the one for the current GUID.
		mDaoMaster.getDatabase().close();
		init();
	}

}
