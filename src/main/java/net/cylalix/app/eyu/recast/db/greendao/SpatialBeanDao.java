/*
 * Persists SpatialBean objects in the ten-column t_spatial SQLite table under greenDAO's
 * AbstractDao, keyed by a text id that the caller supplies. Writes go through bindValues, which
 * copies each field into a prepared statement. Reads go through readKey and the two readEntity
 * methods, which pull the same columns back from a cursor starting at a given offset. createTable
 * must run on a database before any read or write, and dropTable removes the table with all its
 * rows. The class holds no state of its own beyond what its constructors hand to the base class.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps SpatialBean to t_spatial with a String key. Property ordinals, the CREATE TABLE order, bind
 * indexes and cursor offsets must agree.
 */
public class SpatialBeanDao extends AbstractDao<SpatialBean, String> {

    /**
     * The same name is written out literally in createTable and dropTable, so renaming the table
     * means changing all three.
     */
    public static final String TABLENAME = "t_spatial";

    /**
     * Properties of entity SpatialBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a String, so SQLite never generates it; the caller must set it before
         * inserting.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "_id");
        public final static Property TypeName = new Property(1, String.class, "typeName", false, "TYPE_NAME");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Resource_id = new Property(4, String.class, "resource_id", false, "RESOURCE_ID");
        public final static Property Resource_ext = new Property(5, String.class, "resource_ext", false, "RESOURCE_EXT");
        public final static Property Resource_platformcode = new Property(6, String.class, "resource_platformcode", false, "RESOURCE_PLATFORMCODE");
        /**
         * Stored in an INTEGER column as 1 for true and 0 for false.
         */
        public final static Property ShowForward = new Property(7, boolean.class, "showForward", false, "SHOW_FORWARD");
        public final static Property CommentNum = new Property(8, int.class, "commentNum", false, "COMMENT_NUM");
        public final static Property ForwardNum = new Property(9, int.class, "forwardNum", false, "FORWARD_NUM");
    }


    public SpatialBeanDao(DaoConfig config) {
        super(config);
    }

    public SpatialBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "t_spatial", so
        // running it again on an existing table is a no-op rather than an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The NOT NULL on _id means an insert whose id is null is rejected by SQLite, because
        // bindValues leaves position 1 unbound in that case.
        db.execSQL("CREATE TABLE " + constraint + "\"t_spatial\" (" + //
                "\"_id\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"TYPE_NAME\" TEXT," + // 1: typeName
                "\"TITLE\" TEXT," + // 2: title
                "\"CONTENT\" TEXT," + // 3: content
                "\"RESOURCE_ID\" TEXT," + // 4: resource_id
                "\"RESOURCE_EXT\" TEXT," + // 5: resource_ext
                "\"RESOURCE_PLATFORMCODE\" TEXT," + // 6: resource_platformcode
                "\"SHOW_FORWARD\" INTEGER NOT NULL ," + // 7: showForward
                "\"COMMENT_NUM\" INTEGER NOT NULL ," + // 8: commentNum
                "\"FORWARD_NUM\" INTEGER NOT NULL );"); // 9: forwardNum
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite raises an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_spatial\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SpatialBean entity) {
        // Null fields are skipped, so clearing first leaves them NULL.
        stmt.clearBindings();

        // SQLite parameters count from 1, so each bind index is the property ordinal plus one; id
        // at ordinal 0 binds at 1.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(2, typeName);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String resource_id = entity.getResource_id();
        if (resource_id != null) {
            stmt.bindString(5, resource_id);
        }

        String resource_ext = entity.getResource_ext();
        if (resource_ext != null) {
            stmt.bindString(6, resource_ext);
        }

        String resource_platformcode = entity.getResource_platformcode();
        if (resource_platformcode != null) {
            stmt.bindString(7, resource_platformcode);
        }
        // The three primitive fields are bound on every call with no null check, which matches
        // their NOT NULL columns.
        stmt.bindLong(8, entity.getShowForward() ? 1L : 0L);
        stmt.bindLong(9, entity.getCommentNum());
        stmt.bindLong(10, entity.getForwardNum());
    }

    /**
     * Any change to columns or bind order must be made here and in the DatabaseStatement overload
     * alike.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SpatialBean entity) {
        // Same binding as the DatabaseStatement overload.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(2, typeName);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String resource_id = entity.getResource_id();
        if (resource_id != null) {
            stmt.bindString(5, resource_id);
        }

        String resource_ext = entity.getResource_ext();
        if (resource_ext != null) {
            stmt.bindString(6, resource_ext);
        }

        String resource_platformcode = entity.getResource_platformcode();
        if (resource_platformcode != null) {
            stmt.bindString(7, resource_platformcode);
        }
        stmt.bindLong(8, entity.getShowForward() ? 1L : 0L);
        stmt.bindLong(9, entity.getCommentNum());
        stmt.bindLong(10, entity.getForwardNum());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin in the cursor row; with offset 3, the
        // key is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * showForward is read with getShort and compared to zero, so any non-zero stored value becomes
     * true. The int columns are read without an isNull check, relying on their NOT NULL
     * constraint.
     */
    @Override
    public SpatialBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor, which follows the column order.
        SpatialBean entity = new SpatialBean( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // typeName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // resource_id
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // resource_ext
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // resource_platformcode
                cursor.getShort(offset + 7) != 0, // showForward
                cursor.getInt(offset + 8), // commentNum
                cursor.getInt(offset + 9) // forwardNum
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing instance in place, using the same offsets as the
     * constructor path above.
     */
    @Override
    public void readEntity(Cursor cursor, SpatialBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTypeName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setResource_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setResource_ext(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setResource_platformcode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setShowForward(cursor.getShort(offset + 7) != 0);
        entity.setCommentNum(cursor.getInt(offset + 8));
        entity.setForwardNum(cursor.getInt(offset + 9));
    }

    /**
     * The entity is left unchanged and rowId is ignored; the returned key is the id that was bound
     * at position 1.
     */
    @Override
    protected final String updateKeyAfterInsert(SpatialBean entity, long rowId) {
        // A TEXT key is set by the caller; the row id is not it.
        return entity.getId();
    }

    /**
     * A null entity yields a null key instead of an exception.
     */
    @Override
    public String getKey(SpatialBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences the entity without a null check, so the entity must be
     * non-null.
     */
    @Override
    public boolean hasKey(SpatialBean entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells AbstractDao that loaded entities may be changed in place through the
     * three-argument readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
