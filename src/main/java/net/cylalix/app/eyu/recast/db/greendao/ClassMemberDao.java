/*
 * Translates ClassMember objects to and from rows of t_class_member, whose five columns are all
 * TEXT and whose primary key is a string _id supplied by the caller. bindValues fills insert and
 * update statements, readEntity and readKey rebuild fields from a cursor, and createTable and
 * dropTable manage the table. Because the key is not generated, updateKeyAfterInsert only hands
 * back the id the entity already carried.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps ClassMember to t_class_member with a String key. Property ordinals, the CREATE TABLE order, bind
 * indexes and cursor offsets must agree.
 */
public class ClassMemberDao extends AbstractDao<ClassMember, String> {

    /**
     * The same table name is also written literally in createTable and dropTable; keep the three
     * in step.
     */
    public static final String TABLENAME = "t_class_member";

    /**
     * Properties of entity ClassMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The property is named _id like its column, so its accessors are get_id and set_id;
         * ordinal 0 maps to cursor offset + 0 and bind index 1.
         */
        public final static Property _id = new Property(0, String.class, "_id", true, "_id");
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property PersonId = new Property(2, String.class, "personId", false, "PERSON_ID");
        public final static Property PersonName = new Property(3, String.class, "personName", false, "PERSON_NAME");
        public final static Property UserType = new Property(4, String.class, "userType", false, "USER_TYPE");
    }


    public ClassMemberDao(DaoConfig config) {
        super(config);
    }

    public ClassMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, a second call on an existing table makes execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"t_class_member\" (" + //
                "\"_id\" TEXT PRIMARY KEY NOT NULL ," + // 0: _id
                "\"GROUP_ID\" TEXT," + // 1: groupId
                "\"PERSON_ID\" TEXT," + // 2: personId
                "\"PERSON_NAME\" TEXT," + // 3: personName
                "\"USER_TYPE\" TEXT);"); // 4: userType
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_class_member\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClassMember entity) {
        // Null fields are skipped, so clearing first leaves them NULL.
        stmt.clearBindings();

        String _id = entity.get_id();
        if (_id != null) {
            // _id must be set before an insert: left unbound, the column stays NULL, which the NOT
            // NULL primary key rejects.
            stmt.bindString(1, _id);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }

        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(3, personId);
        }

        String personName = entity.getPersonName();
        if (personName != null) {
            stmt.bindString(4, personName);
        }

        String userType = entity.getUserType();
        if (userType != null) {
            // userType, ordinal 4, is the last column at bind index 5; a new field needs a column,
            // bind index, cursor offset and constructor argument added in the same position
            // everywhere.
            stmt.bindString(5, userType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ClassMember entity) {
        // Same binding as the DatabaseStatement overload.
        stmt.clearBindings();

        String _id = entity.get_id();
        if (_id != null) {
            stmt.bindString(1, _id);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }

        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(3, personId);
        }

        String personName = entity.getPersonName();
        if (personName != null) {
            stmt.bindString(4, personName);
        }

        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(5, userType);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key with getString from offset + 0; offset is where this entity's columns
        // begin, so with offset 5 the key is column 5 and userType is column 9.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ClassMember readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor, which follows the column order.
        ClassMember entity = new ClassMember( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // personId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // personName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // userType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ClassMember entity, int offset) {
        // Overwrites all five fields, key included; a NULL column clears the field instead of
        // leaving its old value.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPersonId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPersonName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    /**
     * The rowId argument is ignored, so an entity inserted with _id "m1" gets "m1" back as its key
     * whatever row id SQLite reports.
     */
    @Override
    protected final String updateKeyAfterInsert(ClassMember entity, long rowId) {
        // A TEXT key is set by the caller; the row id is not it.
        return entity.get_id();
    }

    @Override
    public String getKey(ClassMember entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ClassMember entity) {
        // Needs a non-null entity, unlike getKey; the result is true only when _id is set.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
