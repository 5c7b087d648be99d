/*
 * Ties the three preview DAOs to one database at schema version 1. The constructor registers each
 * DAO class so sessions can build them, and the static helpers create or drop all three tables in
 * the same order. newSession returns a DaoSession over the same database and DAO configs, using a
 * session identity scope unless another type is passed. OpenHelper creates the tables when a new
 * database is made, and DevOpenHelper wipes and recreates them on a version change. bind is the
 * shared helper the DAOs use to write nullable text columns.
 */
package com.alsavo.manager.preview.db.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the preview's DAOs (schema version 1): test members, downloaded templates and the
 * template's model records.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        MemberItemBeanDao.createTable(db, ifNotExists);
        TemplateConfigBeanDao.createTable(db, ifNotExists);
        TplModelDataBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        MemberItemBeanDao.dropTable(db, ifExists);
        TemplateConfigBeanDao.dropTable(db, ifExists);
        TplModelDataBeanDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MemberItemBeanDao.class);
        registerDaoClass(TemplateConfigBeanDao.class);
        registerDaoClass(TplModelDataBeanDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Binds a nullable text column. */
    static void bind(DatabaseStatement stmt, int index, String value) {
        // A null value is left unbound. The DAOs clear bindings before calling this, so that slot
        // is written as SQL NULL.
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /** Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // onCreate runs for a new database, so plain CREATE TABLE is used. It throws if a
            // table already exists.
            createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Every stored member, template and model record is lost here, and the tables are then
            // recreated empty through onCreate.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
