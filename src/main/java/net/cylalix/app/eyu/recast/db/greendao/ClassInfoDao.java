/*
 * Translates ClassInfo objects to and from rows of t_class_info. createTable and dropTable manage
 * the table, bindValues writes an entity's seven fields into a prepared statement, and the
 * readEntity and readKey methods rebuild fields from a cursor. On insert, a ClassInfo with a null
 * id leaves bind index 1 unbound, so SQLite numbers the row, and updateKeyAfterInsert then copies
 * that row id back into the entity. getKey and hasKey expose that id to the base AbstractDao.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps ClassInfo to t_class_info with a Long key. Property ordinals, the CREATE TABLE order, bind
 * indexes and cursor offsets must agree.
 */
public class ClassInfoDao extends AbstractDao<ClassInfo, Long> {

    /**
     * The same table name is also written literally in createTable and dropTable, so all three
     * must change together.
     */
    public static final String TABLENAME = "t_class_info";

    /**
     * Properties of entity ClassInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal, which equals its cursor column relative
         * to offset and is one less than its bind index; HeadTeacherId, ordinal 3, is read at
         * offset + 3 and bound at index 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ClassId = new Property(1, String.class, "classId", false, "CLASS_ID");
        public final static Property ClassName = new Property(2, String.class, "className", false, "CLASS_NAME");
        public final static Property HeadTeacherId = new Property(3, String.class, "headTeacherId", false, "HEAD_TEACHER_ID");
        public final static Property HeadTeacherName = new Property(4, String.class, "headTeacherName", false, "HEAD_TEACHER_NAME");
        public final static Property FlagPic = new Property(5, String.class, "flagPic", false, "FLAG_PIC");
        public final static Property StudyPhase = new Property(6, String.class, "studyPhase", false, "STUDY_PHASE");
    }


    public ClassInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the owning DaoSession to the base class along with the table config.
     */
    public ClassInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating a table that already exists makes execSQL fail; with
        // true, a repeat call does nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // CLASS_ID is UNIQUE, so insertOrReplace of a reloaded row replaces the old one.
        db.execSQL("CREATE TABLE " + constraint + "\"t_class_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CLASS_ID\" TEXT UNIQUE ," + // 1: classId
                "\"CLASS_NAME\" TEXT," + // 2: className
                "\"HEAD_TEACHER_ID\" TEXT," + // 3: headTeacherId
                "\"HEAD_TEACHER_NAME\" TEXT," + // 4: headTeacherName
                "\"FLAG_PIC\" TEXT," + // 5: flagPic
                "\"STUDY_PHASE\" TEXT);"); // 6: studyPhase
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_class_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClassInfo entity) {
        // Null fields are skipped, so clearing first leaves them NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null key lets SQLite assign one on insert.
        if (id != null) {
            // Bind indexes start at 1 while cursor offsets start at 0, so column 0 (_id) is bound
            // at index 1.
            stmt.bindLong(1, id);
        }

        // A plain insert with a classId already in the table fails on the UNIQUE constraint, while
        // any number of rows may leave classId NULL.
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(2, classId);
        }

        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(3, className);
        }

        String headTeacherId = entity.getHeadTeacherId();
        if (headTeacherId != null) {
            stmt.bindString(4, headTeacherId);
        }

        String headTeacherName = entity.getHeadTeacherName();
        if (headTeacherName != null) {
            stmt.bindString(5, headTeacherName);
        }

        String flagPic = entity.getFlagPic();
        if (flagPic != null) {
            stmt.bindString(6, flagPic);
        }

        String studyPhase = entity.getStudyPhase();
        if (studyPhase != null) {
            // studyPhase is the last column, at bind index 7; a new field needs its column, the
            // next bind index, a new cursor offset and a matching constructor argument, added in
            // the same position in both overloads and both readers.
            stmt.bindString(7, studyPhase);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ClassInfo entity) {
        // Same binding as the DatabaseStatement overload.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null key lets SQLite assign one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(2, classId);
        }

        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(3, className);
        }

        String headTeacherId = entity.getHeadTeacherId();
        if (headTeacherId != null) {
            stmt.bindString(4, headTeacherId);
        }

        String headTeacherName = entity.getHeadTeacherName();
        if (headTeacherName != null) {
            stmt.bindString(5, headTeacherName);
        }

        String flagPic = entity.getFlagPic();
        if (flagPic != null) {
            stmt.bindString(6, flagPic);
        }

        String studyPhase = entity.getStudyPhase();
        if (studyPhase != null) {
            stmt.bindString(7, studyPhase);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so with offset 0 the key is
        // column 0, and with offset 7 the key is column 7 and studyPhase is column 13.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ClassInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor, which follows the column order.
        ClassInfo entity = new ClassInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // classId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // className
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // headTeacherId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // headTeacherName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // flagPic
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // studyPhase
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ClassInfo entity, int offset) {
        // Overwrites every field of the given instance, id included; a NULL column sets the field
        // to null instead of keeping its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClassId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClassName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHeadTeacherId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHeadTeacherName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFlagPic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStudyPhase(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(ClassInfo entity, long rowId) {
        // For an INTEGER PRIMARY KEY the row id is the key.
        entity.setId(rowId);
        // Returns the value it just stored, so the returned key and the entity's id agree; an
        // insert that yields row id 42 sets id to 42 and returns 42.
        return rowId;
    }

    @Override
    public Long getKey(ClassInfo entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ClassInfo entity) {
        // Unlike getKey, this dereferences entity, so it must be non-null; the result is false
        // while id is still null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
