/*
 * Maps ModelParam entities to the MODEL_PARAM table through greenDAO's AbstractDao, keyed by the
 * entity's own string id. createTable and dropTable manage the schema. bindValues turns an entity
 * into statement parameters for writes, and readEntity turns a cursor row back into an entity;
 * both follow the column order ID, NAME, SLUG, GUID fixed in Properties. The static bind helper is
 * also used by PublishDetailBeanDao in the same package.
 */
package com.alsavo.manager.publish.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.alsavo.manager.publish.bean.ModelParam;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MODEL_PARAM": the data models of one app, keyed by the model id.
 */
public class ModelParamDao extends AbstractDao<ModelParam, String> {

    public static final String TABLENAME = "MODEL_PARAM";

    /** Properties of entity ModelParam. Can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * Ordinals 0 to 3 must match the column order in createTable, the bind indexes (ordinal
         * plus one) and the cursor offsets in readEntity. Reordering one without the others mixes
         * up columns.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Slug = new Property(2, String.class, "slug", false, "SLUG");
        public final static Property Guid = new Property(3, String.class, "guid", false, "GUID");
    }

    public ModelParamDao(DaoConfig config) {
        super(config);
    }

    public ModelParamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MODEL_PARAM\" (\"ID\" TEXT PRIMARY KEY NOT NULL ,"
                + "\"NAME\" TEXT,\"SLUG\" TEXT,\"GUID\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MODEL_PARAM\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ModelParam entity) {
        // Clearing first matters because bind skips nulls; otherwise a parameter left over from
        // the previous entity would be written where NULL belongs.
        stmt.clearBindings();
        bind(stmt, 1, entity.getId());
        bind(stmt, 2, entity.getName());
        bind(stmt, 3, entity.getSlug());
        bind(stmt, 4, entity.getGuid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ModelParam entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * A null value leaves the parameter unbound, which SQLite treats as NULL.
     */
    static void bind(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public ModelParam readEntity(Cursor cursor, int offset) {
        ModelParam entity = new ModelParam();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ModelParam entity, int offset) {
        // Each column is read at offset plus its ordinal, so the same method works when the
        // entity's columns start mid-row.
        entity.setId(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSlug(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGuid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /**
     * The key is the text id the entity already carries, not the SQLite row id, so the id must be
     * set before insert. Because ID is NOT NULL, a row without an id is rejected.
     */
    @Override
    protected final String updateKeyAfterInsert(ModelParam entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(ModelParam entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ModelParam entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
