/*
 * Maps Message objects to rows of table "MESSAGE" for greenDAO's AbstractDao. bindValues fills
 * insert and update statements from an entity, readKey and readEntity rebuild entities from cursor
 * rows, and updateKeyAfterInsert returns the new row id to the entity. The 23 columns are tied
 * together by position: Properties ordinal n is cursor column offset + n and statement parameter n
 * + 1, and createTable lists them in that order. HistoryDao inherits these methods and reuses
 * these Property objects, so a column added or moved here must be mirrored in
 * HistoryDao.createTable.
 */
package net.cylalix.app.eyu.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE". HistoryDao shares its properties and columns.
 */
public class MessageDao extends AbstractDao<Message, Long> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key in column "_id", used by readKey and getKey.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, String.class, "msgId", false, "MSG_ID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property FromId = new Property(3, String.class, "fromId", false, "FROM_ID");
        public final static Property FromName = new Property(4, String.class, "fromName", false, "FROM_NAME");
        public final static Property ToId = new Property(5, String.class, "toId", false, "TO_ID");
        public final static Property ToName = new Property(6, String.class, "toName", false, "TO_NAME");
        public final static Property UserType = new Property(7, String.class, "userType", false, "USER_TYPE");
        /**
         * IsGroup is an int, so whatever number is set is stored unchanged; only IsOpen is
         * converted to 0 or 1.
         */
        public final static Property IsGroup = new Property(8, int.class, "isGroup", false, "IS_GROUP");
        public final static Property IsOpen = new Property(9, boolean.class, "isOpen", false, "IS_OPEN");
        public final static Property Content = new Property(10, String.class, "content", false, "CONTENT");
        public final static Property OldContent = new Property(11, String.class, "oldContent", false, "OLD_CONTENT");
        public final static Property FromOrTo = new Property(12, int.class, "fromOrTo", false, "FROM_OR_TO");
        public final static Property CreateTime = new Property(13, long.class, "createTime", false, "CREATE_TIME");
        public final static Property TopTime = new Property(14, long.class, "topTime", false, "TOP_TIME");
        /**
         * State is the one Integer property: its column has no NOT NULL, and a null is written and
         * read back as null.
         */
        public final static Property State = new Property(15, Integer.class, "state", false, "STATE");
        public final static Property ReadTime = new Property(16, long.class, "readTime", false, "READ_TIME");
        public final static Property SubType = new Property(17, String.class, "subType", false, "SUB_TYPE");
        public final static Property SubTypeName = new Property(18, String.class, "subTypeName", false, "SUB_TYPE_NAME");
        public final static Property SubTypeImage = new Property(19, String.class, "subTypeImage", false, "SUB_TYPE_IMAGE");
        /**
         * Latitude and Longitude are REAL NOT NULL, so a message that never set them stores 0.0
         * for both.
         */
        public final static Property Latitude = new Property(20, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(21, double.class, "longitude", false, "LONGITUDE");
        public final static Property ImgSendSuccess = new Property(22, int.class, "imgSendSuccess", false, "IMG_SEND_SUCCESS");
    };


    public MessageDao(DaoConfig config) {
        super(config);
    }

    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, so the call can run on a database that already has
        // the table without an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MSG_ID\" TEXT," + // 1: msgId
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"FROM_ID\" TEXT," + // 3: fromId
                "\"FROM_NAME\" TEXT," + // 4: fromName
                "\"TO_ID\" TEXT," + // 5: toId
                "\"TO_NAME\" TEXT," + // 6: toName
                "\"USER_TYPE\" TEXT," + // 7: userType
                "\"IS_GROUP\" INTEGER NOT NULL ," + // 8: isGroup
                "\"IS_OPEN\" INTEGER NOT NULL ," + // 9: isOpen
                "\"CONTENT\" TEXT," + // 10: content
                "\"OLD_CONTENT\" TEXT," + // 11: oldContent
                "\"FROM_OR_TO\" INTEGER NOT NULL ," + // 12: fromOrTo
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 13: createTime
                "\"TOP_TIME\" INTEGER NOT NULL ," + // 14: topTime
                "\"STATE\" INTEGER," + // 15: state
                "\"READ_TIME\" INTEGER NOT NULL ," + // 16: readTime
                "\"SUB_TYPE\" TEXT," + // 17: subType
                "\"SUB_TYPE_NAME\" TEXT," + // 18: subTypeName
                "\"SUB_TYPE_IMAGE\" TEXT," + // 19: subTypeImage
                "\"LATITUDE\" REAL NOT NULL ," + // 20: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 21: longitude
                "\"IMG_SEND_SUCCESS\" INTEGER NOT NULL );"); // 22: imgSendSuccess
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true makes dropping a missing table do nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Message entity) {
        // Sets all 23 parameters back to NULL first, so each nullable field skipped below when
        // null is stored as NULL rather than a value left from an earlier bind if the statement is
        // reused.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Left unbound when null, so SQLite assigns a fresh rowid to the INTEGER PRIMARY KEY
            // on insert.
            stmt.bindLong(1, id);
        }

        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }

        // Primitive fields map to NOT NULL columns and are bound without a check; e.g. a new
        // Message() stores TYPE 0.
        stmt.bindLong(3, entity.getType());

        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(4, fromId);
        }

        String fromName = entity.getFromName();
        if (fromName != null) {
            stmt.bindString(5, fromName);
        }

        String toId = entity.getToId();
        if (toId != null) {
            stmt.bindString(6, toId);
        }

        String toName = entity.getToName();
        if (toName != null) {
            stmt.bindString(7, toName);
        }

        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(8, userType);
        }

        // Bound as given, so an isGroup of 5 is stored as 5 and read back as 5.
        stmt.bindLong(9, entity.getIsGroup());

        // The boolean becomes 1 or 0 for the INTEGER column.
        stmt.bindLong(10, entity.getIsOpen() ? 1L: 0L);

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }

        String oldContent = entity.getOldContent();
        if (oldContent != null) {
            stmt.bindString(12, oldContent);
        }

        stmt.bindLong(13, entity.getFromOrTo());

        stmt.bindLong(14, entity.getCreateTime());

        stmt.bindLong(15, entity.getTopTime());

        Integer state = entity.getState();
        if (state != null) {
            // A null state is not bound here and stays NULL from clearBindings.
            stmt.bindLong(16, state);
        }

        stmt.bindLong(17, entity.getReadTime());

        String subType = entity.getSubType();
        if (subType != null) {
            stmt.bindString(18, subType);
        }

        String subTypeName = entity.getSubTypeName();
        if (subTypeName != null) {
            stmt.bindString(19, subTypeName);
        }

        String subTypeImage = entity.getSubTypeImage();
        if (subTypeImage != null) {
            stmt.bindString(20, subTypeImage);
        }

        // bindDouble matches the REAL columns, so coordinates keep their fractional part.
        stmt.bindDouble(21, entity.getLatitude());

        stmt.bindDouble(22, entity.getLongitude());

        // The last parameter, 23, belongs to ordinal 22; a new column needs the next index after
        // it.
        stmt.bindLong(23, entity.getImgSendSuccess());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0, where offset is the position of this entity's
        // first column in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // Takes columns in ordinal order: nullable ones are checked with isNull, primitive ones
        // are read directly, and IS_OPEN is true for any non-zero value, e.g. a stored 2 reads as
        // true.
        Message entity = new Message( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgId
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fromId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fromName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // toId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // toName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userType
            cursor.getInt(offset + 8), // isGroup
            cursor.getShort(offset + 9) != 0, // isOpen
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // content
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // oldContent
            cursor.getInt(offset + 12), // fromOrTo
            cursor.getLong(offset + 13), // createTime
            cursor.getLong(offset + 14), // topTime
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // state
            cursor.getLong(offset + 16), // readTime
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // subType
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // subTypeName
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // subTypeImage
            cursor.getDouble(offset + 20), // latitude
            cursor.getDouble(offset + 21), // longitude
            cursor.getInt(offset + 22) // imgSendSuccess
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Refreshes an existing Message in place with the same per-column rules as the
        // constructing readEntity; both must change together when a column changes.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setFromId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFromName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setToId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setToName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsGroup(cursor.getInt(offset + 8));
        entity.setIsOpen(cursor.getShort(offset + 9) != 0);
        entity.setContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setOldContent(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFromOrTo(cursor.getInt(offset + 12));
        entity.setCreateTime(cursor.getLong(offset + 13));
        entity.setTopTime(cursor.getLong(offset + 14));
        // The isNull check keeps a NULL state as null instead of letting getInt turn it into 0.
        entity.setState(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setReadTime(cursor.getLong(offset + 16));
        entity.setSubType(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSubTypeName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSubTypeImage(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setLatitude(cursor.getDouble(offset + 20));
        entity.setLongitude(cursor.getDouble(offset + 21));
        entity.setImgSendSuccess(cursor.getInt(offset + 22));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Message entity, long rowId) {
        // Stores SQLite's rowid in the entity and returns it as the key; e.g. a Message inserted
        // with id null and given rowid 42 has getId() 42 afterwards.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Message entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Allows AbstractDao's update calls on this DAO and, by inheritance, on HistoryDao.
        return true;
    }

}
