/*
 * Holds one greenDAO master and session for the database of the current publish GUID, reopening
 * them when the GUID changes. The holder class creates the single instance on the first
 * getInstance; getMaster and getSession first compare the stored GUID with PublishContext.getGUID
 * and call init on a mismatch, which closes the old database before opening the new one.
 */
package com.alsavo.manager.publish.utils;

import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.manager.publish.context.PublishContext;
import com.alsavo.manager.publish.greendao.DaoMaster;
import com.alsavo.manager.publish.greendao.DaoSession;

public class DaoManager {
    public static final String TAG = "DaoManager";

    public static DaoManager getInstance() {
        return DaoManagerHolder.INSTANCE;
    }

    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private static String currentDb;

    private DaoManager() { 
        init();
    }

    private void init() {
        // Stored before opening, so checkDb compares against the GUID this session was built for.
        currentDb = PublishContext.getGUID() ;

        // The previous database is closed before a new one opens; on the first call the master is
        // still null.
        if (mDaoMaster != null) {
            mDaoMaster.getDatabase().close();
        }

        // 每个 GUID 使用独立的数据库
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
                DDApplication.getApp(), "ddpublic-" + currentDb + "-db", null);
        mDaoMaster = new DaoMaster(helper.getWritableDatabase());
        mDaoSession = mDaoMaster.newSession();
    }

    private static class DaoManagerHolder {
        static final DaoManager INSTANCE = new DaoManager();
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

    private void checkDb() {
        if (!TextUtils.equals(currentDb, PublishContext.getGUID())) {
            init();
        }
    }

    /**
     * Reopens the database even when the GUID is unchanged.
     */
    public void reset() {
        init();
    }
}
