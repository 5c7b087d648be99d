/*
 * Maps TemplateConfigBean to the TEMPLATE_CONFIG_BEAN table for greenDAO. The table has six text
 * columns in the order goodsId, view, version, zipFile, unZipPath and files, and no primary key.
 * The key type is Void, so every key method returns null or false and greenDAO holds no key for
 * any row. Rows are found by querying properties such as GoodsId or Version. Writing binds getters
 * to slots 1 to 6, and reading takes the same columns from a cursor offset, so the property list,
 * table text, bindValues and readEntity must keep one column order.
 */
package com.alsavo.manager.preview.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.alsavo.manager.preview.bean.TemplateConfigBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TEMPLATE_CONFIG_BEAN".
 */
public class TemplateConfigBeanDao extends AbstractDao<TemplateConfigBean, Void> {

    public static final String TABLENAME = "TEMPLATE_CONFIG_BEAN";

    /** Properties of entity TemplateConfigBean, for QueryBuilder. */
    public static class Properties {
        /**
         * No property has the primary-key flag set, so the table does not reject a second row with
         * the same goods id.
         */
        public final static Property GoodsId = new Property(0, String.class, "goodsId", false, "GOODS_ID");
        public final static Property View = new Property(1, String.class, "view", false, "VIEW");
        public final static Property Version = new Property(2, String.class, "version", false, "VERSION");
        public final static Property ZipFile = new Property(3, String.class, "zipFile", false, "ZIP_FILE");
        public final static Property UnZipPath = new Property(4, String.class, "unZipPath", false, "UN_ZIP_PATH");
        public final static Property Files = new Property(5, String.class, "files", false, "FILES");
    }

    public TemplateConfigBeanDao(DaoConfig config) {
        super(config);
    }

    public TemplateConfigBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Without a PRIMARY KEY the table keeps SQLite's implicit rowid, which this DAO never
        // reads.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPLATE_CONFIG_BEAN\" (\"GOODS_ID\" TEXT,\"VIEW\" TEXT,\"VERSION\" TEXT,\"ZIP_FILE\" TEXT,\"UN_ZIP_PATH\" TEXT,\"FILES\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPLATE_CONFIG_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TemplateConfigBean entity) {
        // Clearing first makes each null getter value land as SQL NULL rather than a value left
        // bound from the previous entity.
        stmt.clearBindings();
        DaoMaster.bind(stmt, 1, entity.getGoodsId());
        DaoMaster.bind(stmt, 2, entity.getView());
        DaoMaster.bind(stmt, 3, entity.getVersion());
        DaoMaster.bind(stmt, 4, entity.getZipFile());
        DaoMaster.bind(stmt, 5, entity.getUnZipPath());
        DaoMaster.bind(stmt, 6, entity.getFiles());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TemplateConfigBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so nothing is read from the cursor at offset.
        return null;
    }

    @Override
    public TemplateConfigBean readEntity(Cursor cursor, int offset) {
        return new TemplateConfigBean(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    public void readEntity(Cursor cursor, TemplateConfigBean entity, int offset) {
        entity.setGoodsId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setView(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVersion(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setZipFile(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUnZipPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFiles(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Void updateKeyAfterInsert(TemplateConfigBean entity, long rowId) {
        // The rowId SQLite assigns on insert is dropped, since the entity has no key to set.
        return null;
    }

    @Override
    public Void getKey(TemplateConfigBean entity) {
        return null;
    }

    @Override
    public boolean hasKey(TemplateConfigBean entity) {
        // Because no entity ever reports a key, greenDAO cannot match a bean to its row by
        // identity. Queries on column properties are the way to reach rows.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
