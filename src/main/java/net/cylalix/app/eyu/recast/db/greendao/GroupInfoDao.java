/*
 * Stores GroupInfo records in t_group_info through greenDAO's AbstractDao, which calls the hooks
 * here in a fixed pattern. Properties gives query builders the thirteen column names, and
 * createTable and dropTable manage the schema. Before an insert or update, bindValues writes
 * fields into 1-based statement parameters; readKey and both readEntity forms read 0-based cursor
 * columns back, starting at offset. After an insert, updateKeyAfterInsert puts the generated row
 * id on the entity, which getKey and hasKey then report. Apart from the Long key, all twelve other
 * fields are strings, and each is bound only when non-null and read as null when its column is
 * NULL.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps GroupInfo to t_group_info with a Long key. Property ordinals, the CREATE TABLE order, bind
 * indexes and cursor offsets must agree.
 */
public class GroupInfoDao extends AbstractDao<GroupInfo, Long> {

    /**
     * The same name is also written literally inside createTable and dropTable, so a rename has to
     * change all three.
     */
    public static final String TABLENAME = "t_group_info";

    /**
     * Properties of entity GroupInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, field name, primary-key flag and column
         * name; ordinal n corresponds to cursor column offset + n and to statement parameter n +
         * 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * GROUP_ID carries the UNIQUE constraint, so a query on a non-null value of this property
         * matches at most one row.
         */
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property GroupName = new Property(2, String.class, "groupName", false, "GROUP_NAME");
        public final static Property GroupNumber = new Property(3, String.class, "groupNumber", false, "GROUP_NUMBER");
        public final static Property GroupMasterId = new Property(4, String.class, "groupMasterId", false, "GROUP_MASTER_ID");
        public final static Property GroupMasterName = new Property(5, String.class, "groupMasterName", false, "GROUP_MASTER_NAME");
        public final static Property CreatePersonId = new Property(6, String.class, "createPersonId", false, "CREATE_PERSON_ID");
        public final static Property CreatePersonName = new Property(7, String.class, "createPersonName", false, "CREATE_PERSON_NAME");
        public final static Property GroupIconLarge = new Property(8, String.class, "groupIconLarge", false, "GROUP_ICON_LARGE");
        public final static Property GroupIconMiddle = new Property(9, String.class, "groupIconMiddle", false, "GROUP_ICON_MIDDLE");
        public final static Property GroupIconSmall = new Property(10, String.class, "groupIconSmall", false, "GROUP_ICON_SMALL");
        public final static Property ApplyLimit = new Property(11, String.class, "applyLimit", false, "APPLY_LIMIT");
        /**
         * Ordinal 12 is the last column; it is read from cursor column offset + 12 and bound to
         * statement parameter 13.
         */
        public final static Property IsVisible = new Property(12, String.class, "isVisible", false, "IS_VISIBLE");
    }


    public GroupInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Variant that also hands the owning DaoSession to AbstractDao along with the config.
     */
    public GroupInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, execSQL fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // GROUP_ID is UNIQUE, so insertOrReplace of a reloaded row replaces the old one.
        db.execSQL("CREATE TABLE " + constraint + "\"t_group_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" TEXT UNIQUE ," + // 1: groupId
                "\"GROUP_NAME\" TEXT," + // 2: groupName
                "\"GROUP_NUMBER\" TEXT," + // 3: groupNumber
                "\"GROUP_MASTER_ID\" TEXT," + // 4: groupMasterId
                "\"GROUP_MASTER_NAME\" TEXT," + // 5: groupMasterName
                "\"CREATE_PERSON_ID\" TEXT," + // 6: createPersonId
                "\"CREATE_PERSON_NAME\" TEXT," + // 7: createPersonName
                "\"GROUP_ICON_LARGE\" TEXT," + // 8: groupIconLarge
                "\"GROUP_ICON_MIDDLE\" TEXT," + // 9: groupIconMiddle
                "\"GROUP_ICON_SMALL\" TEXT," + // 10: groupIconSmall
                "\"APPLY_LIMIT\" TEXT," + // 11: applyLimit
                "\"IS_VISIBLE\" TEXT);"); // 12: isVisible
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL fails if the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_group_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupInfo entity) {
        // Null fields are skipped, so clearing first leaves them NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null key lets SQLite assign one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // SQLite does not treat NULLs as equal under UNIQUE, so any number of rows may leave
        // GROUP_ID NULL without violating the constraint.
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(3, groupName);
        }

        String groupNumber = entity.getGroupNumber();
        if (groupNumber != null) {
            stmt.bindString(4, groupNumber);
        }

        String groupMasterId = entity.getGroupMasterId();
        if (groupMasterId != null) {
            stmt.bindString(5, groupMasterId);
        }

        String groupMasterName = entity.getGroupMasterName();
        if (groupMasterName != null) {
            stmt.bindString(6, groupMasterName);
        }

        String createPersonId = entity.getCreatePersonId();
        if (createPersonId != null) {
            stmt.bindString(7, createPersonId);
        }

        String createPersonName = entity.getCreatePersonName();
        if (createPersonName != null) {
            stmt.bindString(8, createPersonName);
        }

        String groupIconLarge = entity.getGroupIconLarge();
        if (groupIconLarge != null) {
            stmt.bindString(9, groupIconLarge);
        }

        String groupIconMiddle = entity.getGroupIconMiddle();
        if (groupIconMiddle != null) {
            stmt.bindString(10, groupIconMiddle);
        }

        String groupIconSmall = entity.getGroupIconSmall();
        if (groupIconSmall != null) {
            stmt.bindString(11, groupIconSmall);
        }

        String applyLimit = entity.getApplyLimit();
        if (applyLimit != null) {
            stmt.bindString(12, applyLimit);
        }

        // For example, an entity with only groupId "g1" set binds parameter 2 alone and leaves
        // parameters 1 and 3 to 13 NULL, so on insert SQLite picks the _id.
        String isVisible = entity.getIsVisible();
        if (isVisible != null) {
            stmt.bindString(13, isVisible);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupInfo entity) {
        // Same binding as the DatabaseStatement overload.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null key lets SQLite assign one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // These indexes must match the DatabaseStatement overload one for one; a change made in
        // only one overload would make the two statement paths store fields in different columns.
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(3, groupName);
        }

        String groupNumber = entity.getGroupNumber();
        if (groupNumber != null) {
            stmt.bindString(4, groupNumber);
        }

        String groupMasterId = entity.getGroupMasterId();
        if (groupMasterId != null) {
            stmt.bindString(5, groupMasterId);
        }

        String groupMasterName = entity.getGroupMasterName();
        if (groupMasterName != null) {
            stmt.bindString(6, groupMasterName);
        }

        String createPersonId = entity.getCreatePersonId();
        if (createPersonId != null) {
            stmt.bindString(7, createPersonId);
        }

        String createPersonName = entity.getCreatePersonName();
        if (createPersonName != null) {
            stmt.bindString(8, createPersonName);
        }

        String groupIconLarge = entity.getGroupIconLarge();
        if (groupIconLarge != null) {
            stmt.bindString(9, groupIconLarge);
        }

        String groupIconMiddle = entity.getGroupIconMiddle();
        if (groupIconMiddle != null) {
            stmt.bindString(10, groupIconMiddle);
        }

        String groupIconSmall = entity.getGroupIconSmall();
        if (groupIconSmall != null) {
            stmt.bindString(11, groupIconSmall);
        }

        String applyLimit = entity.getApplyLimit();
        if (applyLimit != null) {
            stmt.bindString(12, applyLimit);
        }

        String isVisible = entity.getIsVisible();
        if (isVisible != null) {
            // Parameter 13 is the highest index used, matching the thirteen columns in
            // createTable.
            stmt.bindString(13, isVisible);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null rather than 0 when _id is SQL NULL, so a missing key is not confused with a
        // real key of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from the row whose columns start at offset; with offset 4, for example,
     * groupName is read from cursor column 6 and isVisible from column 16.
     */
    @Override
    public GroupInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor, which follows the column order.
        GroupInfo entity = new GroupInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // groupNumber
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // groupMasterId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // groupMasterName
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // createPersonId
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // createPersonName
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // groupIconLarge
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // groupIconMiddle
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // groupIconSmall
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // applyLimit
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // isVisible
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity, including the key, with the row's values, so a
     * NULL column clears the field to null.
     */
    @Override
    public void readEntity(Cursor cursor, GroupInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupMasterId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroupMasterName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreatePersonId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreatePersonName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGroupIconLarge(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGroupIconMiddle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGroupIconSmall(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setApplyLimit(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // Adding a column means extending Properties, createTable, both bindValues overloads, the
        // constructor call above and this method, all at the same position.
        entity.setIsVisible(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(GroupInfo entity, long rowId) {
        // For an INTEGER PRIMARY KEY the row id is the key.
        entity.setId(rowId);
        // Returns the same row id boxed as a Long; for example, rowId 7 sets id to 7 and returns
        // 7.
        return rowId;
    }

    @Override
    public Long getKey(GroupInfo entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupInfo entity) {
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
