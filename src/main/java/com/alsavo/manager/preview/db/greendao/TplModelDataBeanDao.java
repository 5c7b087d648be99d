/*
 * Maps TplModelDataBean to the TPL_MODEL_DATA_BEAN table for greenDAO. The table has four text
 * columns in the order id, model, nodesStr and data, with the id string as primary key. Writing
 * binds the bean's getters to statement slots 1 to 4, and reading fills a bean from the same
 * columns starting at a cursor offset. The Properties ordinals, the CREATE TABLE text, bindValues
 * and both readEntity methods therefore share one column order. Any change to one must be made in
 * all of them and in the bean.
 */
package com.alsavo.manager.preview.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.alsavo.manager.preview.template.TplModelDataBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TPL_MODEL_DATA_BEAN".
 */
public class TplModelDataBeanDao extends AbstractDao<TplModelDataBean, String> {

    public static final String TABLENAME = "TPL_MODEL_DATA_BEAN";

    /** Properties of entity TplModelDataBean, for QueryBuilder. */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag true matches the ID column declared TEXT PRIMARY KEY
         * NOT NULL.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Model = new Property(1, String.class, "model", false, "MODEL");
        public final static Property NodesStr = new Property(2, String.class, "nodesStr", false, "NODES_STR");
        public final static Property Data = new Property(3, String.class, "data", false, "DATA");
    }

    public TplModelDataBeanDao(DaoConfig config) {
        super(config);
    }

    public TplModelDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TPL_MODEL_DATA_BEAN\" (\"ID\" TEXT PRIMARY KEY NOT NULL,\"MODEL\" TEXT,\"NODES_STR\" TEXT,\"DATA\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TPL_MODEL_DATA_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TplModelDataBean entity) {
        // Clearing first keeps a value from an earlier entity bound to a slot whose new value is
        // null.
        stmt.clearBindings();
        // Slots are 1-based, one above each property's ordinal: id at 1, model at 2, nodesStr at
        // 3, data at 4.
        DaoMaster.bind(stmt, 1, entity.getId());
        DaoMaster.bind(stmt, 2, entity.getModel());
        DaoMaster.bind(stmt, 3, entity.getNodesStr());
        DaoMaster.bind(stmt, 4, entity.getData());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TplModelDataBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns, read at offset itself.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public TplModelDataBean readEntity(Cursor cursor, int offset) {
        // With offset 0 this reads ID from column 0 through DATA from column 3. Each NULL column
        // becomes a null field.
        return new TplModelDataBean(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, TplModelDataBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setModel(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNodesStr(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setData(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final String updateKeyAfterInsert(TplModelDataBean entity, long rowId) {
        // The key is the app-set id, not SQLite's rowId, so inserting never changes it.
        return entity.getId();
    }

    @Override
    public String getKey(TplModelDataBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(TplModelDataBean entity) {
        // Unlike getKey, this throws on a null entity. An entity with a null id has no key and
        // cannot be inserted, because ID is NOT NULL.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
