package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.spatial.bean.SpatialImgBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps SpatialImgBean to t_spatial_img with a Long key. Property ordinals, the CREATE TABLE order, bind
 * indexes and cursor offsets must agree.
 */
public class SpatialImgBeanDao extends AbstractDao<SpatialImgBean, Long> {

    public static final String TABLENAME = "t_spatial_img";

    /**
     * Properties of entity SpatialImgBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Src = new Property(1, String.class, "src", false, "SRC");
    }


    public SpatialImgBeanDao(DaoConfig config) {
        super(config);
    }

    public SpatialImgBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"t_spatial_img\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SRC\" TEXT);"); // 1: src
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_spatial_img\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SpatialImgBean entity) {
        // Null fields are skipped, so clearing first leaves them NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null key lets SQLite assign one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String src = entity.getSrc();
        if (src != null) {
            stmt.bindString(2, src);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SpatialImgBean entity) {
        // Same binding as the DatabaseStatement overload.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null key lets SQLite assign one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String src = entity.getSrc();
        if (src != null) {
            stmt.bindString(2, src);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SpatialImgBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor, which follows the column order.
        SpatialImgBean entity = new SpatialImgBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // src
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SpatialImgBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSrc(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(SpatialImgBean entity, long rowId) {
        // For an INTEGER PRIMARY KEY the row id is the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SpatialImgBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SpatialImgBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
