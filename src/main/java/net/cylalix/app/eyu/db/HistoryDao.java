package net.cylalix.app.eyu.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "HISTORY". The timeline: the newest Message per conversation
 * (toId) or notice type, in the columns of table "MESSAGE" (it reads and writes rows as
 * MessageDao does).
 */
public class HistoryDao extends MessageDao {

    public static final String TABLENAME = "HISTORY";

    /**
     * The Property objects of MessageDao themselves: greenDAO checks a query's properties by
     * identity, and callers query this table with either set. Columns must stay those of MessageDao.
     */
    public static class Properties {
        public final static Property Id = MessageDao.Properties.Id;
        public final static Property MsgId = MessageDao.Properties.MsgId;
        public final static Property Type = MessageDao.Properties.Type;
        public final static Property FromId = MessageDao.Properties.FromId;
        public final static Property FromName = MessageDao.Properties.FromName;
        public final static Property ToId = MessageDao.Properties.ToId;
        public final static Property ToName = MessageDao.Properties.ToName;
        public final static Property UserType = MessageDao.Properties.UserType;
        public final static Property IsGroup = MessageDao.Properties.IsGroup;
        public final static Property IsOpen = MessageDao.Properties.IsOpen;
        public final static Property Content = MessageDao.Properties.Content;
        public final static Property OldContent = MessageDao.Properties.OldContent;
        public final static Property FromOrTo = MessageDao.Properties.FromOrTo;
        public final static Property CreateTime = MessageDao.Properties.CreateTime;
        public final static Property TopTime = MessageDao.Properties.TopTime;
        public final static Property State = MessageDao.Properties.State;
        public final static Property ReadTime = MessageDao.Properties.ReadTime;
        public final static Property SubType = MessageDao.Properties.SubType;
        public final static Property SubTypeName = MessageDao.Properties.SubTypeName;
        public final static Property SubTypeImage = MessageDao.Properties.SubTypeImage;
        public final static Property Latitude = MessageDao.Properties.Latitude;
        public final static Property Longitude = MessageDao.Properties.Longitude;
        public final static Property ImgSendSuccess = MessageDao.Properties.ImgSendSuccess;
    };


    public HistoryDao(DaoConfig config) {
        super(config);
    }

    public HistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY\" (" + //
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY\"";
        db.execSQL(sql);
    }
}
