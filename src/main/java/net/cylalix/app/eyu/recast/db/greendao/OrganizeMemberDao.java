package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.entity.OrganizeMember;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps OrganizeMember to t_organize_member with a Long key. Property ordinals, the CREATE TABLE order, bind
 * indexes and cursor offsets must agree.
 */
public class OrganizeMemberDao extends AbstractDao<OrganizeMember, Long> {

    public static final String TABLENAME = "t_organize_member";

    /**
     * Properties of entity OrganizeMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Personid = new Property(2, String.class, "personid", false, "PERSONID");
        public final static Property Zimu = new Property(3, String.class, "zimu", false, "ZIMU");
    }


    public OrganizeMemberDao(DaoConfig config) {
        super(config);
    }

    public OrganizeMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"t_organize_member\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PERSONID\" TEXT," + // 2: personid
                "\"ZIMU\" TEXT);"); // 3: zimu
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_organize_member\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrganizeMember entity) {
        // Null fields are skipped, so clearing first leaves them NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null key lets SQLite assign one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String personid = entity.getPersonid();
        if (personid != null) {
            stmt.bindString(3, personid);
        }

        String zimu = entity.getZimu();
        if (zimu != null) {
            stmt.bindString(4, zimu);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OrganizeMember entity) {
        // Same binding as the DatabaseStatement overload.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null key lets SQLite assign one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String personid = entity.getPersonid();
        if (personid != null) {
            stmt.bindString(3, personid);
        }

        String zimu = entity.getZimu();
        if (zimu != null) {
            stmt.bindString(4, zimu);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OrganizeMember readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor, which follows the column order.
        OrganizeMember entity = new OrganizeMember( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // personid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // zimu
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OrganizeMember entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPersonid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setZimu(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(OrganizeMember entity, long rowId) {
        // For an INTEGER PRIMARY KEY the row id is the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OrganizeMember entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OrganizeMember entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
