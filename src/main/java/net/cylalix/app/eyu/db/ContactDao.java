/*
 * Maps Contact to the CONTACT table for greenDAO. Properties, createTable, bindValues and
 * readEntity all use the same column order, id through isGroup, with statement indexes one above
 * the property ordinals. Inserts go through bindValues and loads through readEntity at a cursor
 * offset, and updateKeyAfterInsert copies the new row id back into the entity so later updates and
 * deletes can find it by key.
 */
package net.cylalix.app.eyu.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CONTACT".
 */
public class ContactDao extends AbstractDao<Contact, Long> {

    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key, stored in "_id"; each ordinal must match the column's place in
         * createTable and its offset in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PersonId = new Property(1, String.class, "personId", false, "PERSON_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Classid = new Property(4, String.class, "classid", false, "CLASSID");
        public final static Property UserType = new Property(5, String.class, "userType", false, "USER_TYPE");
        public final static Property Zimu = new Property(6, String.class, "zimu", false, "ZIMU");
        public final static Property PinYin = new Property(7, String.class, "pinYin", false, "PIN_YIN");
        public final static Property Mobnum = new Property(8, String.class, "mobnum", false, "MOBNUM");
        public final static Property LoginPlatformCode = new Property(9, String.class, "loginPlatformCode", false, "LOGIN_PLATFORM_CODE");
        /**
         * A primitive int, so the column is NOT NULL and is never read as null.
         */
        public final static Property IsGroup = new Property(10, int.class, "isGroup", false, "IS_GROUP");
    };


    /**
     * Used without a session; the second constructor ties the DAO to a session.
     */
    public ContactDao(DaoConfig config) {
        super(config);
    }

    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column aliases the SQLite rowid, so an insert with no id lets the
        // database pick one.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PERSON_ID\" TEXT," + // 1: personId
                "\"NAME\" TEXT," + // 2: name
                "\"TYPE\" TEXT," + // 3: type
                "\"CLASSID\" TEXT," + // 4: classid
                "\"USER_TYPE\" TEXT," + // 5: userType
                "\"ZIMU\" TEXT," + // 6: zimu
                "\"PIN_YIN\" TEXT," + // 7: pinYin
                "\"MOBNUM\" TEXT," + // 8: mobnum
                "\"LOGIN_PLATFORM_CODE\" TEXT," + // 9: loginPlatformCode
                "\"IS_GROUP\" INTEGER NOT NULL );"); // 10: isGroup
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table is not an error; DaoMaster's upgrade path
        // passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Contact entity) {
        // Clears the previous entity's values, so a null field that is skipped below stays NULL
        // instead of keeping an old value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so the insert gets a fresh rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String personId = entity.getPersonId();
        // Each nullable string is bound only when set, leaving the parameter NULL otherwise.
        if (personId != null) {
            stmt.bindString(2, personId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }

        String classid = entity.getClassid();
        if (classid != null) {
            stmt.bindString(5, classid);
        }

        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(6, userType);
        }

        String zimu = entity.getZimu();
        if (zimu != null) {
            stmt.bindString(7, zimu);
        }

        String pinYin = entity.getPinYin();
        if (pinYin != null) {
            stmt.bindString(8, pinYin);
        }

        String mobnum = entity.getMobnum();
        if (mobnum != null) {
            stmt.bindString(9, mobnum);
        }

        String loginPlatformCode = entity.getLoginPlatformCode();
        if (loginPlatformCode != null) {
            stmt.bindString(10, loginPlatformCode);
        }

        // Always bound, since an int cannot be null and the column requires a value.
        stmt.bindLong(11, entity.getIsGroup());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor; with offset 3, the key is
        // read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        // Fields outside the table, such as isChecked or className, keep their defaults in the new
        // entity.
        Contact entity = new Contact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // personId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // classid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // zimu
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pinYin
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mobnum
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // loginPlatformCode
            cursor.getInt(offset + 10) // isGroup
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        // Refills an existing entity in place, with the same null handling as the constructor path
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPersonId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setClassid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setZimu(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPinYin(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMobnum(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLoginPlatformCode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // IS_GROUP is read with getInt and no null check, as the column is NOT NULL.
        entity.setIsGroup(cursor.getInt(offset + 10));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Contact entity, long rowId) {
        // The row id becomes the entity's id, so an entity inserted with a null id can then be
        // updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Contact entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Allows update calls on Contact rows.
        return true;
    }

}
