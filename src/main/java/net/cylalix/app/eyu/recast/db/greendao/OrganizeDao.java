package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.entity.Organize;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Organize to t_organize with a Long key. Property ordinals, the CREATE TABLE order, bind
 * indexes and cursor offsets must agree.
 */
public class OrganizeDao extends AbstractDao<Organize, Long> {

    public static final String TABLENAME = "t_organize";

    /**
     * Properties of entity Organize.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OrganizeId = new Property(1, String.class, "organizeId", false, "ORGANIZE_ID");
        public final static Property OrganizeName = new Property(2, String.class, "organizeName", false, "ORGANIZE_NAME");
        public final static Property ParentId = new Property(3, String.class, "parentId", false, "PARENT_ID");
        public final static Property ParentName = new Property(4, String.class, "parentName", false, "PARENT_NAME");
        public final static Property Zimu = new Property(5, String.class, "zimu", false, "ZIMU");
        public final static Property UserType = new Property(6, String.class, "userType", false, "USER_TYPE");
        public final static Property IsPerson = new Property(7, boolean.class, "isPerson", false, "IS_PERSON");
        public final static Property IsSelected = new Property(8, int.class, "isSelected", false, "IS_SELECTED");
        public final static Property Choose = new Property(9, boolean.class, "choose", false, "CHOOSE");
    }


    public OrganizeDao(DaoConfig config) {
        super(config);
    }

    public OrganizeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"t_organize\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ORGANIZE_ID\" TEXT," + // 1: organizeId
                "\"ORGANIZE_NAME\" TEXT," + // 2: organizeName
                "\"PARENT_ID\" TEXT," + // 3: parentId
                "\"PARENT_NAME\" TEXT," + // 4: parentName
                "\"ZIMU\" TEXT," + // 5: zimu
                "\"USER_TYPE\" TEXT," + // 6: userType
                "\"IS_PERSON\" INTEGER NOT NULL ," + // 7: isPerson
                "\"IS_SELECTED\" INTEGER NOT NULL ," + // 8: isSelected
                "\"CHOOSE\" INTEGER NOT NULL );"); // 9: choose
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_organize\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Organize entity) {
        // Null fields are skipped, so clearing first leaves them NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null key lets SQLite assign one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String organizeId = entity.getOrganizeId();
        if (organizeId != null) {
            stmt.bindString(2, organizeId);
        }

        String organizeName = entity.getOrganizeName();
        if (organizeName != null) {
            stmt.bindString(3, organizeName);
        }

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(4, parentId);
        }

        String parentName = entity.getParentName();
        if (parentName != null) {
            stmt.bindString(5, parentName);
        }

        String zimu = entity.getZimu();
        if (zimu != null) {
            stmt.bindString(6, zimu);
        }

        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(7, userType);
        }
        stmt.bindLong(8, entity.getIsPerson() ? 1L : 0L);
        stmt.bindLong(9, entity.getIsSelected());
        stmt.bindLong(10, entity.isChoose() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Organize entity) {
        // Same binding as the DatabaseStatement overload.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null key lets SQLite assign one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String organizeId = entity.getOrganizeId();
        if (organizeId != null) {
            stmt.bindString(2, organizeId);
        }

        String organizeName = entity.getOrganizeName();
        if (organizeName != null) {
            stmt.bindString(3, organizeName);
        }

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(4, parentId);
        }

        String parentName = entity.getParentName();
        if (parentName != null) {
            stmt.bindString(5, parentName);
        }

        String zimu = entity.getZimu();
        if (zimu != null) {
            stmt.bindString(6, zimu);
        }

        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(7, userType);
        }
        stmt.bindLong(8, entity.getIsPerson() ? 1L : 0L);
        stmt.bindLong(9, entity.getIsSelected());
        stmt.bindLong(10, entity.isChoose() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Organize readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor, which follows the column order.
        Organize entity = new Organize( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // organizeId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // organizeName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // parentId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // parentName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // zimu
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userType
                cursor.getShort(offset + 7) != 0, // isPerson
                cursor.getInt(offset + 8), // isSelected
                cursor.getShort(offset + 9) != 0 // choose
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Organize entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrganizeId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOrganizeName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParentId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setParentName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setZimu(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsPerson(cursor.getShort(offset + 7) != 0);
        entity.setIsSelected(cursor.getInt(offset + 8));
        entity.setChoose(cursor.getShort(offset + 9) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(Organize entity, long rowId) {
        // For an INTEGER PRIMARY KEY the row id is the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Organize entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Organize entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
