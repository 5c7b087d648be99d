/*
 * Maps ImageCacheBean to the IMAGE_CACHE_BEAN table, keyed by a Long row id, with file path, image
 * data and image URL as TEXT columns. The Properties ordinals, the bind positions and the cursor
 * offsets follow the same order. A newly inserted entity gets its id from SQLite through
 * updateKeyAfterInsert.
 */
package com.alsavo.manager.publish.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.alsavo.manager.publish.bean.ImageCacheBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "IMAGE_CACHE_BEAN": uploaded images, by local path and server URL.
 */
public class ImageCacheBeanDao extends AbstractDao<ImageCacheBean, Long> {

    public static final String TABLENAME = "IMAGE_CACHE_BEAN";

    /** Properties of entity ImageCacheBean. Can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * The column is named _id, the name Android's CursorAdapter expects for row ids.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FilePath = new Property(1, String.class, "filePath", false, "FILE_PATH");
        public final static Property ImageData = new Property(2, String.class, "imageData", false, "IMAGE_DATA");
        public final static Property ImageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
    }

    public ImageCacheBeanDao(DaoConfig config) {
        super(config);
    }

    public ImageCacheBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after rows are
        // deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"IMAGE_CACHE_BEAN\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"FILE_PATH\" TEXT,\"IMAGE_DATA\" TEXT,\"IMAGE_URL\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMAGE_CACHE_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ImageCacheBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves position 1 as NULL after clearBindings, so SQLite assigns the next id
        // on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The text columns go to positions 2 to 4, in Properties order.
        ModelParamDao.bind(stmt, 2, entity.getFilePath());
        ModelParamDao.bind(stmt, 3, entity.getImageData());
        ModelParamDao.bind(stmt, 4, entity.getImageUrl());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ImageCacheBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is read as a long at the entity's starting offset; a NULL value gives a
        // null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ImageCacheBean readEntity(Cursor cursor, int offset) {
        return new ImageCacheBean(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, ImageCacheBean entity, int offset) {
        // Refills an existing entity in place, using the same offsets as the constructing
        // readEntity.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setFilePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(ImageCacheBean entity, long rowId) {
        // After insert the SQLite row id is copied into the entity, so later update or delete
        // calls find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ImageCacheBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ImageCacheBean entity) {
        // An entity that has not been inserted yet has no id and counts as having no key; the
        // entity itself must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update() on stored entities.
        return true;
    }
}
