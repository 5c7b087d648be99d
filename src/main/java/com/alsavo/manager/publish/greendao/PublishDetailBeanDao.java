/*
 * Maps PublishDetailBean drafts to the PUBLISH_DETAIL_BEAN table through greenDAO's AbstractDao,
 * keyed by an autoincrementing long _id. createTable and dropTable manage the schema. bindValues
 * writes an entity's 13 values into statement parameters, and the readEntity overloads build or
 * refill an entity from a cursor row; all of them follow the column order fixed in Properties.
 * String parameters go through ModelParamDao.bind, so a null field is stored as NULL. After an
 * insert, updateKeyAfterInsert copies the new row id onto the entity, which is how a fresh draft
 * learns its key.
 */
package com.alsavo.manager.publish.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.alsavo.manager.publish.bean.PublishDetailBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PUBLISH_DETAIL_BEAN": drafts of content being edited, keyed by a row id.
 */
public class PublishDetailBeanDao extends AbstractDao<PublishDetailBean, Long> {

    public static final String TABLENAME = "PUBLISH_DETAIL_BEAN";

    /** Properties of entity PublishDetailBean. Can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * Ordinals 0 to 12 must stay in step with the column list in createTable, the bind indexes
         * (ordinal plus one) and the offsets in both readEntity methods. For example, DataMap is
         * ordinal 8, bound at index 9 and read at offset plus 8.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property ModelId = new Property(1, String.class, "modelId", false, "MODEL_ID");
        public final static Property NodeId = new Property(2, String.class, "nodeId", false, "NODE_ID");
        public final static Property StyleId = new Property(3, String.class, "styleId", false, "STYLE_ID");
        public final static Property PublishId = new Property(4, String.class, "publishId", false, "PUBLISH_ID");
        public final static Property CreateTime = new Property(5, String.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(6, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property PublishTime = new Property(7, String.class, "publishTime", false, "PUBLISH_TIME");
        public final static Property DataMap = new Property(8, String.class, "dataMap", false, "DATA_MAP");
        public final static Property Guid = new Property(9, String.class, "guid", false, "GUID");
        public final static Property Category = new Property(10, String.class, "category", false, "CATEGORY");
        public final static Property ModelSlug = new Property(11, String.class, "modelSlug", false, "MODEL_SLUG");
        /**
         * Visible, like the three time fields, is kept as text rather than as a boolean or a
         * number.
         */
        public final static Property Visible = new Property(12, String.class, "visible", false, "VISIBLE");
    }

    public PublishDetailBeanDao(DaoConfig config) {
        super(config);
    }

    public PublishDetailBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on the INTEGER primary key lets SQLite choose _id when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"PUBLISH_DETAIL_BEAN\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"MODEL_ID\" TEXT,\"NODE_ID\" TEXT,\"STYLE_ID\" TEXT,\"PUBLISH_ID\" TEXT,\"CREATE_TIME\" TEXT,\"UPDATE_TIME\" TEXT,\"PUBLISH_TIME\" TEXT,\"DATA_MAP\" TEXT,\"GUID\" TEXT,\"CATEGORY\" TEXT,\"MODEL_SLUG\" TEXT,\"VISIBLE\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUBLISH_DETAIL_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PublishDetailBean entity) {
        // Clearing first keeps a value from a previously bound entity from surviving in a
        // parameter this entity leaves unbound.
        stmt.clearBindings();
        Long id = entity.get_id();
        // A null id is left unbound, so on insert SQLite assigns the next id; an id that is
        // already set is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        ModelParamDao.bind(stmt, 2, entity.getModelId());
        ModelParamDao.bind(stmt, 3, entity.getNodeId());
        ModelParamDao.bind(stmt, 4, entity.getStyleId());
        ModelParamDao.bind(stmt, 5, entity.getPublishId());
        ModelParamDao.bind(stmt, 6, entity.getCreateTime());
        ModelParamDao.bind(stmt, 7, entity.getUpdateTime());
        ModelParamDao.bind(stmt, 8, entity.getPublishTime());
        ModelParamDao.bind(stmt, 9, entity.getDataMap());
        ModelParamDao.bind(stmt, 10, entity.getGuid());
        ModelParamDao.bind(stmt, 11, entity.getCategory());
        ModelParamDao.bind(stmt, 12, entity.getModelSlug());
        ModelParamDao.bind(stmt, 13, entity.getVisible());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PublishDetailBean entity) {
        // Wraps the platform statement so both overloads share the binding above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id column gives a null key rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public PublishDetailBean readEntity(Cursor cursor, int offset) {
        // Builds through the all-arguments constructor, whose parameter order must match the
        // columns: _id, the model, node, style and publish ids, the three times, data map, guid,
        // category, model slug and visible.
        return new PublishDetailBean(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    public void readEntity(Cursor cursor, PublishDetailBean entity, int offset) {
        // Refills an existing entity in place, reading the same offsets as the constructor path
        // above.
        entity.set_id(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setModelId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNodeId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStyleId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPublishId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpdateTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPublishTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDataMap(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGuid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCategory(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setModelSlug(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setVisible(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    /**
     * Writes the generated row id onto the entity and returns it as the key; for example, the
     * first insert into a newly created table gives the draft _id 1.
     */
    @Override
    protected final Long updateKeyAfterInsert(PublishDetailBean entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PublishDetailBean entity) {
        return entity != null ? entity.get_id() : null;
    }

    @Override
    public boolean hasKey(PublishDetailBean entity) {
        // An entity whose _id is still null has not been inserted yet.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
