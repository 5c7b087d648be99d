/*
 * Maps ContentNodeBean to the CONTENT_NODE_BEAN table: four TEXT columns, with the String id as
 * primary key. The Properties ordinals, the bind positions (ordinal + 1) and the cursor offsets
 * (offset + ordinal) must keep the same order. DaoMaster creates and drops the table and registers
 * this DAO.
 */
package com.alsavo.manager.publish.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.alsavo.manager.publish.bean.ContentNodeBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONTENT_NODE_BEAN": the category tree of a model, one row per root node with its
 * children kept as JSON.
 */
public class ContentNodeBeanDao extends AbstractDao<ContentNodeBean, String> {

    public static final String TABLENAME = "CONTENT_NODE_BEAN";

    /** Properties of entity ContentNodeBean. Can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * Ordinal 0 together with the primary-key flag makes id the entity key. The column is
         * declared NOT NULL, so an entity needs an id before it is inserted.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Guid = new Property(2, String.class, "guid", false, "GUID");
        public final static Property ChildrenJson = new Property(3, String.class, "childrenJson", false, "CHILDREN_JSON");
    }

    public ContentNodeBeanDao(DaoConfig config) {
        super(config);
    }

    public ContentNodeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists; without it,
        // creating the table a second time fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONTENT_NODE_BEAN\" (\"ID\" TEXT PRIMARY KEY NOT NULL ,"
                + "\"NAME\" TEXT,\"GUID\" TEXT,\"CHILDREN_JSON\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTENT_NODE_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContentNodeBean entity) {
        // The statement is reused, so its old bindings are cleared first and no value from the
        // previous entity carries over.
        stmt.clearBindings();
        // Positions are 1-based, in Properties order: id, name, guid, childrenJson.
        ModelParamDao.bind(stmt, 1, entity.getId());
        ModelParamDao.bind(stmt, 2, entity.getName());
        ModelParamDao.bind(stmt, 3, entity.getGuid());
        ModelParamDao.bind(stmt, 4, entity.getChildrenJson());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContentNodeBean entity) {
        // The SQLiteStatement overload wraps its statement, so both paths share one binding
        // routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, and the key is the first of
        // them.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public ContentNodeBean readEntity(Cursor cursor, int offset) {
        return new ContentNodeBean(
                cursor.isNull(offset) ? null : cursor.getString(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, ContentNodeBean entity, int offset) {
        // Refills an existing entity in place, using the same column order as the constructing
        // readEntity.
        entity.setId(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChildrenJson(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final String updateKeyAfterInsert(ContentNodeBean entity, long rowId) {
        // The key is the text id, not the SQLite row id, so rowId is ignored and the entity stays
        // unchanged.
        return entity.getId();
    }

    @Override
    public String getKey(ContentNodeBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ContentNodeBean entity) {
        // An entity without an id has no key. Unlike getKey, this method needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update() on stored entities.
        return true;
    }
}
