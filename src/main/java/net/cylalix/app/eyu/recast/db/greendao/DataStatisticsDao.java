/*
 * Stores DataStatistics records as rows of t_data_statistics through greenDAO's AbstractDao, which
 * calls the hooks here in a fixed pattern. Properties gives queries the column metadata, and
 * createTable and dropTable manage the schema. Before an insert or update, the bindValues
 * overloads copy entity fields into 1-based statement parameters; on load, readKey and both
 * readEntity forms copy 0-based cursor columns back, starting at offset. After an insert,
 * updateKeyAfterInsert puts the generated row id on the entity, which getKey and hasKey then
 * report. Nine columns are mapped: a nullable key, five nullable strings and three primitive
 * numbers.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.DataStatistics;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps DataStatistics to t_data_statistics with a Long key. Property ordinals, the CREATE TABLE order, bind
 * indexes and cursor offsets must agree.
 */
public class DataStatisticsDao extends AbstractDao<DataStatistics, Long> {

    /**
     * The same table name is also written literally inside createTable and dropTable, so renaming
     * the table means changing all three places.
     */
    public static final String TABLENAME = "t_data_statistics";

    /**
     * Properties of entity DataStatistics.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, field name, primary-key flag and column
         * name; ordinal n corresponds to cursor column offset + n and to statement parameter n +
         * 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property PersonId = new Property(2, String.class, "personId", false, "PERSON_ID");
        public final static Property LoginPlatformCode = new Property(3, String.class, "loginPlatformCode", false, "LOGIN_PLATFORM_CODE");
        public final static Property PlatformCode = new Property(4, String.class, "platformCode", false, "PLATFORM_CODE");
        public final static Property UserType = new Property(5, String.class, "userType", false, "USER_TYPE");
        /**
         * Count, Type and Time use primitive types, matching their NOT NULL columns and the
         * unconditional binds and reads further down.
         */
        public final static Property Count = new Property(6, int.class, "count", false, "COUNT");
        public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
        public final static Property Time = new Property(8, long.class, "time", false, "TIME");
    }


    public DataStatisticsDao(DaoConfig config) {
        super(config);
    }

    /**
     * Variant that also hands the owning DaoSession to AbstractDao along with the config.
     */
    public DataStatisticsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, execSQL fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"t_data_statistics\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" TEXT," + // 1: groupId
                "\"PERSON_ID\" TEXT," + // 2: personId
                "\"LOGIN_PLATFORM_CODE\" TEXT," + // 3: loginPlatformCode
                "\"PLATFORM_CODE\" TEXT," + // 4: platformCode
                "\"USER_TYPE\" TEXT," + // 5: userType
                "\"COUNT\" INTEGER NOT NULL ," + // 6: count
                "\"TYPE\" INTEGER NOT NULL ," + // 7: type
                "\"TIME\" INTEGER NOT NULL );"); // 8: time
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL fails if the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_data_statistics\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DataStatistics entity) {
        // Null fields are skipped, so clearing first leaves them NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null key lets SQLite assign one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // For example, an entity with groupId null and personId "p1" leaves parameter 2 NULL and
        // binds "p1" to parameter 3.
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }

        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(3, personId);
        }

        String loginPlatformCode = entity.getLoginPlatformCode();
        if (loginPlatformCode != null) {
            stmt.bindString(4, loginPlatformCode);
        }

        String platformCode = entity.getPlatformCode();
        if (platformCode != null) {
            stmt.bindString(5, platformCode);
        }

        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(6, userType);
        }
        // The primitive fields cannot be null, so they are bound every time; an entity left at its
        // defaults stores 0 in COUNT, TYPE and TIME.
        stmt.bindLong(7, entity.getCount());
        stmt.bindLong(8, entity.getType());
        stmt.bindLong(9, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DataStatistics entity) {
        // Same binding as the DatabaseStatement overload.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null key lets SQLite assign one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }

        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(3, personId);
        }

        String loginPlatformCode = entity.getLoginPlatformCode();
        if (loginPlatformCode != null) {
            stmt.bindString(4, loginPlatformCode);
        }

        String platformCode = entity.getPlatformCode();
        if (platformCode != null) {
            stmt.bindString(5, platformCode);
        }

        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(6, userType);
        }
        // These indexes must stay identical to the other overload, or the two statement paths
        // would write the same field into different columns.
        stmt.bindLong(7, entity.getCount());
        stmt.bindLong(8, entity.getType());
        stmt.bindLong(9, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null rather than 0 when _id is SQL NULL, so a missing key is not confused with a
        // real key of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from the row whose columns start at offset; with offset 9, for example,
     * groupId is read from cursor column 10 and time from column 17.
     */
    @Override
    public DataStatistics readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor, which follows the column order.
        DataStatistics entity = new DataStatistics( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // personId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // loginPlatformCode
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // platformCode
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userType
                cursor.getInt(offset + 6), // count
                cursor.getInt(offset + 7), // type
                cursor.getLong(offset + 8) // time
        );
        return entity;
    }

    /**
     * Refreshes an existing entity in place, using the same column order, and overwrites every
     * field, including the key, with the row's values.
     */
    @Override
    public void readEntity(Cursor cursor, DataStatistics entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPersonId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLoginPlatformCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPlatformCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // These three columns are NOT NULL, so they are read without an isNull check.
        entity.setCount(cursor.getInt(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        entity.setTime(cursor.getLong(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(DataStatistics entity, long rowId) {
        // For an INTEGER PRIMARY KEY the row id is the key.
        entity.setId(rowId);
        // Returns the same row id boxed as a Long; for example, rowId 42 sets id to 42 and returns
        // 42.
        return rowId;
    }

    @Override
    public Long getKey(DataStatistics entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DataStatistics entity) {
        // Unlike getKey, this has no null guard, so a null entity throws NullPointerException; an
        // entity whose id is still null is reported as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao write the generated row id back into the entity through
        // updateKeyAfterInsert after an insert.
        return true;
    }

}
