/*
 * Converts ClassSubject objects to and from rows of the t_class_subject SQLite table, with
 * greenDAO's AbstractDao driving every call. Writing goes through bindValues, which fills
 * statement slots 1 to 7 from the seven fields. Reading goes through readKey and the two
 * readEntity methods, which take cursor columns offset+0 to offset+6. The key is the text _id the
 * caller sets, so an insert leaves the entity unchanged. A new field needs four matching parts: a
 * column in createTable, a Property with the next ordinal, a bind slot one above that ordinal and
 * a cursor offset equal to it.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.classinfo.bean.ClassSubject;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps ClassSubject to t_class_subject with a String key. Property ordinals, the CREATE TABLE order, bind
 * indexes and cursor offsets must agree.
 */
public class ClassSubjectDao extends AbstractDao<ClassSubject, String> {

    /**
     * Must equal the quoted table name written out in createTable and dropTable; none of the three
     * is derived from another.
     */
    public static final String TABLENAME = "t_class_subject";

    /**
     * Properties of entity ClassSubject.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key. Its column keeps the name _id while the others
         * use upper-case column names, matching the TEXT PRIMARY KEY column in createTable.
         */
        public final static Property _id = new Property(0, String.class, "_id", true, "_id");
        public final static Property SubjectId = new Property(1, String.class, "subjectId", false, "SUBJECT_ID");
        public final static Property SubjectName = new Property(2, String.class, "subjectName", false, "SUBJECT_NAME");
        public final static Property PersonId = new Property(3, String.class, "personId", false, "PERSON_ID");
        public final static Property PersonName = new Property(4, String.class, "personName", false, "PERSON_NAME");
        public final static Property ClassId = new Property(5, String.class, "classId", false, "CLASS_ID");
        /**
         * A primitive boolean, so it is never null. It is stored as INTEGER NOT NULL holding 1 or
         * 0, and it is the only column read without an isNull check.
         */
        public final static Property IsCheck = new Property(6, boolean.class, "isCheck", false, "IS_CHECK");
    }


    public ClassSubjectDao(DaoConfig config) {
        super(config);
    }

    /**
     * Form used by DaoSession, which passes its own cloned config, so this DAO works with that
     * session's identity scope.
     */
    public ClassSubjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because _id is NOT NULL and bindValues leaves a null _id unbound, SQLite rejects an
        // insert of a ClassSubject whose _id was never set.
        db.execSQL("CREATE TABLE " + constraint + "\"t_class_subject\" (" + //
                "\"_id\" TEXT PRIMARY KEY NOT NULL ," + // 0: _id
                "\"SUBJECT_ID\" TEXT," + // 1: subjectId
                "\"SUBJECT_NAME\" TEXT," + // 2: subjectName
                "\"PERSON_ID\" TEXT," + // 3: personId
                "\"PERSON_NAME\" TEXT," + // 4: personName
                "\"CLASS_ID\" TEXT," + // 5: classId
                "\"IS_CHECK\" INTEGER NOT NULL );"); // 6: isCheck
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_class_subject\"";
        db.execSQL(sql);
    }

    /**
     * Fills slots in column order, with slot = ordinal + 1. Example: _id "s1", subjectName null
     * and isCheck true bind slot 1 to "s1", leave slot 3 NULL and bind slot 7 to 1.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ClassSubject entity) {
        // Null fields are skipped, so clearing first leaves them NULL.
        stmt.clearBindings();

        String _id = entity.get_id();
        if (_id != null) {
            stmt.bindString(1, _id);
        }

        String subjectId = entity.getSubjectId();
        if (subjectId != null) {
            stmt.bindString(2, subjectId);
        }

        String subjectName = entity.getSubjectName();
        if (subjectName != null) {
            stmt.bindString(3, subjectName);
        }

        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(4, personId);
        }

        String personName = entity.getPersonName();
        if (personName != null) {
            stmt.bindString(5, personName);
        }

        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(6, classId);
        }
        // Bound unconditionally, as 1 for true and 0 for false, so the NOT NULL IS_CHECK column
        // always gets a value.
        stmt.bindLong(7, entity.getIsCheck() ? 1L : 0L);
    }

    /**
     * A column that is added or reordered must be edited in both overloads, or rows written
     * through the two statement types would differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ClassSubject entity) {
        // Same binding as the DatabaseStatement overload.
        stmt.clearBindings();

        String _id = entity.get_id();
        if (_id != null) {
            stmt.bindString(1, _id);
        }

        String subjectId = entity.getSubjectId();
        if (subjectId != null) {
            stmt.bindString(2, subjectId);
        }

        String subjectName = entity.getSubjectName();
        if (subjectName != null) {
            stmt.bindString(3, subjectName);
        }

        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(4, personId);
        }

        String personName = entity.getPersonName();
        if (personName != null) {
            stmt.bindString(5, personName);
        }

        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(6, classId);
        }
        stmt.bindLong(7, entity.getIsCheck() ? 1L : 0L);
    }

    /**
     * Reads only the key column. The offset shifts every index, so with offset 3 the key comes
     * from cursor column 3.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Builds a fresh entity. With offset 0, _id comes from column 0 and isCheck from column 6. A
     * NULL text column gives a null field, not an empty string.
     */
    @Override
    public ClassSubject readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor, which follows the column order.
        ClassSubject entity = new ClassSubject( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // subjectId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // subjectName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // personId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // personName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // classId
                cursor.getShort(offset + 6) != 0 // isCheck
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing instance in place, using the same column-to-field
     * mapping as the constructor-based readEntity, so the two must change together.
     */
    @Override
    public void readEntity(Cursor cursor, ClassSubject entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSubjectId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSubjectName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPersonId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPersonName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setClassId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsCheck(cursor.getShort(offset + 6) != 0);
    }

    @Override
    protected final String updateKeyAfterInsert(ClassSubject entity, long rowId) {
        // A TEXT key is set by the caller; the row id is not it.
        return entity.get_id();
    }

    @Override
    public String getKey(ClassSubject entity) {
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this reads from the entity directly, so the argument must not be null. A
     * blank but non-null _id still counts as a key.
     */
    @Override
    public boolean hasKey(ClassSubject entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
