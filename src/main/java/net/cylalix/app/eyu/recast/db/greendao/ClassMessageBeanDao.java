/*
 * Maps ClassMessageBean objects to rows of the t_class_message SQLite table for greenDAO.
 * Properties gives each field a 0-based ordinal that is also its column position, and createTable
 * lays the columns out in that order. bindValues writes field N to statement index N+1 because SQL
 * bind indices start at 1, and readEntity reads field N from cursor column offset+N. Saving runs
 * through bindValues and then updateKeyAfterInsert, which copies the new row id into the entity;
 * loading runs through readEntity. Adding or moving a column means changing the property list, the
 * CREATE TABLE text, both bindValues methods and both readEntity methods together.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Keys are Long ids held in the entity itself, so the DAO reads and writes the key through getId
 * and setId.
 */
public class ClassMessageBeanDao extends AbstractDao<ClassMessageBean, Long> {

    /**
     * The table name is repeated as a literal in createTable and dropTable, so a rename must
     * change all three.
     */
    public static final String TABLENAME = "t_class_message";

    /**
     * Properties of entity ClassMessageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only primary key, stored in the "_id" column; its type is the boxed Long so that a
         * null value can mark an entity that has not been inserted yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Mapped to a UNIQUE column, so inserting a second row with the same non-null discussionId
         * fails the constraint; SQLite still allows several rows where it is null.
         */
        public final static Property DiscussionId = new Property(1, String.class, "discussionId", false, "DISCUSSION_ID");
        public final static Property Subject = new Property(2, String.class, "subject", false, "SUBJECT");
        public final static Property Disturb = new Property(3, String.class, "disturb", false, "DISTURB");
        /**
         * Primitive boolean, kept in an INTEGER NOT NULL column that holds 1 for true and 0 for
         * false.
         */
        public final static Property Expand = new Property(4, boolean.class, "expand", false, "EXPAND");
        public final static Property Close = new Property(5, String.class, "close", false, "CLOSE");
        public final static Property VoicePath = new Property(6, String.class, "voicePath", false, "VOICE_PATH");
        /**
         * Fields of primitive type, like this one, get NOT NULL columns and are always bound;
         * String fields get nullable TEXT columns.
         */
        public final static Property VoiceLength = new Property(7, long.class, "voiceLength", false, "VOICE_LENGTH");
        public final static Property ImageList = new Property(8, String.class, "imageList", false, "IMAGE_LIST");
        public final static Property Time = new Property(9, long.class, "time", false, "TIME");
        public final static Property PublishId = new Property(10, String.class, "publishId", false, "PUBLISH_ID");
        public final static Property OwnerId = new Property(11, String.class, "ownerId", false, "OWNER_ID");
        public final static Property MemberNumber = new Property(12, int.class, "memberNumber", false, "MEMBER_NUMBER");
        public final static Property LookNumber = new Property(13, int.class, "lookNumber", false, "LOOK_NUMBER");
        public final static Property ReadNumber = new Property(14, int.class, "readNumber", false, "READ_NUMBER");
        public final static Property MessageCount = new Property(15, long.class, "messageCount", false, "MESSAGE_COUNT");
        public final static Property PublishName = new Property(16, String.class, "publishName", false, "PUBLISH_NAME");
        public final static Property ClassId = new Property(17, String.class, "classId", false, "CLASS_ID");
        public final static Property ClassName = new Property(18, String.class, "className", false, "CLASS_NAME");
        public final static Property IsOpenDiscussion = new Property(19, String.class, "isOpenDiscussion", false, "IS_OPEN_DISCUSSION");
        public final static Property IsPause = new Property(20, String.class, "isPause", false, "IS_PAUSE");
        /**
         * The scheduled end time is kept as text, unlike time and messageTime, which are longs; it
         * is stored as given, without parsing.
         */
        public final static Property ScheduledEndTime = new Property(21, String.class, "scheduledEndTime", false, "SCHEDULED_END_TIME");
        public final static Property DiscussionType = new Property(22, String.class, "discussionType", false, "DISCUSSION_TYPE");
        /**
         * Primitive long, so an entity that never set it is saved as 0, not NULL.
         */
        public final static Property MessageTime = new Property(23, long.class, "messageTime", false, "MESSAGE_TIME");
        public final static Property SchoolId = new Property(24, String.class, "schoolId", false, "SCHOOL_ID");
        public final static Property SchoolName = new Property(25, String.class, "schoolName", false, "SCHOOL_NAME");
        public final static Property EduClass = new Property(26, String.class, "eduClass", false, "EDU_CLASS");
        /**
         * Highest ordinal, so the table has 28 columns indexed 0 to 27.
         */
        public final static Property UnreadCount = new Property(27, long.class, "unreadCount", false, "UNREAD_COUNT");
    }


    /**
     * Used without a session; the second constructor also passes a DaoSession to the base class.
     */
    public ClassMessageBeanDao(DaoConfig config) {
        super(config);
    }

    public ClassMessageBeanDao(DaoConfig config, DaoSession daoSession) {
        // The session is handed to AbstractDao so that the base class can reach the session this
        // DAO belongs to.
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS", so calling it
        // on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the property ordinals, because reading uses fixed
        // positions. Since _id is INTEGER PRIMARY KEY AUTOINCREMENT, SQLite picks increasing ids
        // that are not reused after deletes.
        db.execSQL("CREATE TABLE " + constraint + "\"t_class_message\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DISCUSSION_ID\" TEXT UNIQUE ," + // 1: discussionId
                "\"SUBJECT\" TEXT," + // 2: subject
                "\"DISTURB\" TEXT," + // 3: disturb
                "\"EXPAND\" INTEGER NOT NULL ," + // 4: expand
                "\"CLOSE\" TEXT," + // 5: close
                "\"VOICE_PATH\" TEXT," + // 6: voicePath
                "\"VOICE_LENGTH\" INTEGER NOT NULL ," + // 7: voiceLength
                "\"IMAGE_LIST\" TEXT," + // 8: imageList
                "\"TIME\" INTEGER NOT NULL ," + // 9: time
                "\"PUBLISH_ID\" TEXT," + // 10: publishId
                "\"OWNER_ID\" TEXT," + // 11: ownerId
                "\"MEMBER_NUMBER\" INTEGER NOT NULL ," + // 12: memberNumber
                "\"LOOK_NUMBER\" INTEGER NOT NULL ," + // 13: lookNumber
                "\"READ_NUMBER\" INTEGER NOT NULL ," + // 14: readNumber
                "\"MESSAGE_COUNT\" INTEGER NOT NULL ," + // 15: messageCount
                "\"PUBLISH_NAME\" TEXT," + // 16: publishName
                "\"CLASS_ID\" TEXT," + // 17: classId
                "\"CLASS_NAME\" TEXT," + // 18: className
                "\"IS_OPEN_DISCUSSION\" TEXT," + // 19: isOpenDiscussion
                "\"IS_PAUSE\" TEXT," + // 20: isPause
                "\"SCHEDULED_END_TIME\" TEXT," + // 21: scheduledEndTime
                "\"DISCUSSION_TYPE\" TEXT," + // 22: discussionType
                "\"MESSAGE_TIME\" INTEGER NOT NULL ," + // 23: messageTime
                "\"SCHOOL_ID\" TEXT," + // 24: schoolId
                "\"SCHOOL_NAME\" TEXT," + // 25: schoolName
                "\"EDU_CLASS\" TEXT," + // 26: eduClass
                "\"UNREAD_COUNT\" INTEGER NOT NULL );"); // 27: unreadCount
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the statement fails if the table is missing; either way all rows of
        // the table are lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_class_message\"";
        db.execSQL(sql);
    }

    /**
     * Fills a statement that lists the columns in ordinal order, so parameter N+1 receives
     * property N.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ClassMessageBean entity) {
        // The statement is reused between entities and null fields are skipped rather than bound.
        // Without clearing, a null field would keep the value of the previous entity; after
        // clearing, a skipped parameter is NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound id is NULL, which makes SQLite assign a new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String discussionId = entity.getDiscussionId();
        if (discussionId != null) {
            stmt.bindString(2, discussionId);
        }

        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(3, subject);
        }

        String disturb = entity.getDisturb();
        if (disturb != null) {
            stmt.bindString(4, disturb);
        }
        // Stored as 1 or 0 to fit the INTEGER NOT NULL column.
        stmt.bindLong(5, entity.getExpand() ? 1L : 0L);

        String close = entity.getClose();
        if (close != null) {
            stmt.bindString(6, close);
        }

        String voicePath = entity.getVoicePath();
        if (voicePath != null) {
            stmt.bindString(7, voicePath);
        }
        // Primitive values are bound without a null check, matching their NOT NULL columns.
        stmt.bindLong(8, entity.getVoiceLength());

        String imageList = entity.getImageList();
        if (imageList != null) {
            stmt.bindString(9, imageList);
        }
        stmt.bindLong(10, entity.getTime());

        String publishId = entity.getPublishId();
        if (publishId != null) {
            stmt.bindString(11, publishId);
        }

        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(12, ownerId);
        }
        // The int counts are widened to long, since statements bind whole numbers as long.
        stmt.bindLong(13, entity.getMemberNumber());
        stmt.bindLong(14, entity.getLookNumber());
        stmt.bindLong(15, entity.getReadNumber());
        stmt.bindLong(16, entity.getMessageCount());

        String publishName = entity.getPublishName();
        if (publishName != null) {
            stmt.bindString(17, publishName);
        }

        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(18, classId);
        }

        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(19, className);
        }

        String isOpenDiscussion = entity.getIsOpenDiscussion();
        if (isOpenDiscussion != null) {
            stmt.bindString(20, isOpenDiscussion);
        }

        String isPause = entity.getIsPause();
        if (isPause != null) {
            stmt.bindString(21, isPause);
        }

        String scheduledEndTime = entity.getScheduledEndTime();
        if (scheduledEndTime != null) {
            stmt.bindString(22, scheduledEndTime);
        }

        String discussionType = entity.getDiscussionType();
        if (discussionType != null) {
            stmt.bindString(23, discussionType);
        }
        // messageTime is bound at 24, between the discussionType and schoolId strings, because its
        // ordinal is 23.
        stmt.bindLong(24, entity.getMessageTime());

        String schoolId = entity.getSchoolId();
        if (schoolId != null) {
            stmt.bindString(25, schoolId);
        }

        String schoolName = entity.getSchoolName();
        if (schoolName != null) {
            stmt.bindString(26, schoolName);
        }

        String eduClass = entity.getEduClass();
        if (eduClass != null) {
            stmt.bindString(27, eduClass);
        }
        // Last parameter: ordinal 27 plus one, matching the 28 columns created.
        stmt.bindLong(28, entity.getUnreadCount());
    }

    /**
     * Same binding as the DatabaseStatement version, but for the Android SQLiteStatement type; the
     * two must stay identical so a row is written the same way whichever statement type runs.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ClassMessageBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String discussionId = entity.getDiscussionId();
        if (discussionId != null) {
            stmt.bindString(2, discussionId);
        }

        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(3, subject);
        }

        String disturb = entity.getDisturb();
        if (disturb != null) {
            stmt.bindString(4, disturb);
        }
        stmt.bindLong(5, entity.getExpand() ? 1L : 0L);

        String close = entity.getClose();
        if (close != null) {
            stmt.bindString(6, close);
        }

        String voicePath = entity.getVoicePath();
        if (voicePath != null) {
            stmt.bindString(7, voicePath);
        }
        stmt.bindLong(8, entity.getVoiceLength());

        String imageList = entity.getImageList();
        if (imageList != null) {
            stmt.bindString(9, imageList);
        }
        stmt.bindLong(10, entity.getTime());

        String publishId = entity.getPublishId();
        if (publishId != null) {
            stmt.bindString(11, publishId);
        }

        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(12, ownerId);
        }
        stmt.bindLong(13, entity.getMemberNumber());
        stmt.bindLong(14, entity.getLookNumber());
        stmt.bindLong(15, entity.getReadNumber());
        stmt.bindLong(16, entity.getMessageCount());

        String publishName = entity.getPublishName();
        if (publishName != null) {
            stmt.bindString(17, publishName);
        }

        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(18, classId);
        }

        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(19, className);
        }

        String isOpenDiscussion = entity.getIsOpenDiscussion();
        if (isOpenDiscussion != null) {
            stmt.bindString(20, isOpenDiscussion);
        }

        String isPause = entity.getIsPause();
        if (isPause != null) {
            stmt.bindString(21, isPause);
        }

        String scheduledEndTime = entity.getScheduledEndTime();
        if (scheduledEndTime != null) {
            stmt.bindString(22, scheduledEndTime);
        }

        String discussionType = entity.getDiscussionType();
        if (discussionType != null) {
            stmt.bindString(23, discussionType);
        }
        stmt.bindLong(24, entity.getMessageTime());

        String schoolId = entity.getSchoolId();
        if (schoolId != null) {
            stmt.bindString(25, schoolId);
        }

        String schoolName = entity.getSchoolName();
        if (schoolName != null) {
            stmt.bindString(26, schoolName);
        }

        String eduClass = entity.getEduClass();
        if (eduClass != null) {
            stmt.bindString(27, eduClass);
        }
        // Final binding on the SQLiteStatement path, index 28 as in the other bindValues.
        stmt.bindLong(28, entity.getUnreadCount());

    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; offset lets the entity start at a later
        // column, for example when rows of several tables are read from one cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ClassMessageBean readEntity(Cursor cursor, int offset) {
        // Arguments are passed in column order, so with offset 0, column 27 supplies unreadCount.
        // Nullable columns become null through isNull checks. Primitive columns are read directly,
        // relying on their NOT NULL constraint, and expand is true for any non-zero stored value.
        ClassMessageBean entity = new ClassMessageBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // discussionId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // subject
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // disturb
                cursor.getShort(offset + 4) != 0, // expand
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // close
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // voicePath
                cursor.getLong(offset + 7), // voiceLength
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // imageList
                cursor.getLong(offset + 9), // time
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // publishId
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // ownerId
                cursor.getInt(offset + 12), // memberNumber
                cursor.getInt(offset + 13), // lookNumber
                cursor.getInt(offset + 14), // readNumber
                cursor.getLong(offset + 15), // messageCount
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // publishName
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // classId
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // className
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // isOpenDiscussion
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // isPause
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // scheduledEndTime
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // discussionType
                cursor.getLong(offset + 23), // messageTime
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // schoolId
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // schoolName
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // eduClass
                cursor.getLong(offset + 27) // unreadCount
        );
        // Returns a new object on each call; the cursor position is only read here, not moved.
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ClassMessageBean entity, int offset) {
        // Overwrites every field of an existing entity from the cursor row, including the id, so
        // an entity already held in memory can be reloaded from the database.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDiscussionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSubject(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDisturb(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Any non-zero stored value reads back as true, the inverse of the 1 or 0 written by
        // bindValues.
        entity.setExpand(cursor.getShort(offset + 4) != 0);
        entity.setClose(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVoicePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVoiceLength(cursor.getLong(offset + 7));
        entity.setImageList(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTime(cursor.getLong(offset + 9));
        entity.setPublishId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setOwnerId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMemberNumber(cursor.getInt(offset + 12));
        entity.setLookNumber(cursor.getInt(offset + 13));
        entity.setReadNumber(cursor.getInt(offset + 14));
        entity.setMessageCount(cursor.getLong(offset + 15));
        entity.setPublishName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setClassId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setClassName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIsOpenDiscussion(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setIsPause(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setScheduledEndTime(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setDiscussionType(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setMessageTime(cursor.getLong(offset + 23));
        entity.setSchoolId(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setSchoolName(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setEduClass(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        // Last column, at offset plus 27, matching the highest property ordinal.
        entity.setUnreadCount(cursor.getLong(offset + 27));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(ClassMessageBean entity, long rowId) {
        // The row id returned by the insert becomes the entity's id; because _id is an INTEGER
        // PRIMARY KEY, it is the same value as SQLite's rowid.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ClassMessageBean entity) {
        // Returns null both for a null entity and for an entity that has not been inserted and so
        // has no id.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(ClassMessageBean entity) {
        // False means the entity has no id yet; unlike getKey, a null entity here throws
        // NullPointerException.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows and refresh entities in place
        // through the readEntity overload that takes an entity.
        return true;
    }

}
