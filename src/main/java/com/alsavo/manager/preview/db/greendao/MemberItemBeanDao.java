/*
 * Maps MemberItemBean to the MEMBER_ITEM_BEAN table for greenDAO. The table has four text columns
 * in the order id, username, password and imgUrl, with the id string as primary key. Writing binds
 * the bean's getters to statement slots 1 to 4, and reading takes the same columns from a cursor
 * starting at an offset. Properties, the CREATE TABLE text, bindValues and both readEntity methods
 * must therefore keep one column order. The check flag is not a column: beans built by readEntity
 * have it false, and refilling an existing bean leaves it as it was.
 */
package com.alsavo.manager.preview.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.alsavo.manager.preview.bean.MemberItemBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MEMBER_ITEM_BEAN".
 */
public class MemberItemBeanDao extends AbstractDao<MemberItemBean, String> {

    public static final String TABLENAME = "MEMBER_ITEM_BEAN";

    /** Properties of entity MemberItemBean, for QueryBuilder. */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag true matches the ID column declared TEXT PRIMARY KEY
         * NOT NULL.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property ImgUrl = new Property(3, String.class, "imgUrl", false, "IMG_URL");
    }

    public MemberItemBeanDao(DaoConfig config) {
        super(config);
    }

    public MemberItemBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MEMBER_ITEM_BEAN\" (\"ID\" TEXT PRIMARY KEY NOT NULL,\"USERNAME\" TEXT,\"PASSWORD\" TEXT,\"IMG_URL\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEMBER_ITEM_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MemberItemBean entity) {
        // Clearing first keeps a value from an earlier entity bound to a slot whose new value is
        // null.
        stmt.clearBindings();
        // Statement slots are 1-based, one above each property's ordinal: id at 1 through imgUrl
        // at 4.
        DaoMaster.bind(stmt, 1, entity.getId());
        DaoMaster.bind(stmt, 2, entity.getUsername());
        DaoMaster.bind(stmt, 3, entity.getPassword());
        DaoMaster.bind(stmt, 4, entity.getImgUrl());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MemberItemBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public MemberItemBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so offset 0 reads ID from
        // column 0 and IMG_URL from column 3. Each NULL column becomes a null field.
        return new MemberItemBean(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, MemberItemBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImgUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final String updateKeyAfterInsert(MemberItemBean entity, long rowId) {
        // The key is the app-set id, not SQLite's rowId, so inserting never changes it.
        return entity.getId();
    }

    @Override
    public String getKey(MemberItemBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MemberItemBean entity) {
        // Unlike getKey, this throws on a null entity. An entity with a null id has no key and
        // cannot be inserted, because ID is NOT NULL.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
