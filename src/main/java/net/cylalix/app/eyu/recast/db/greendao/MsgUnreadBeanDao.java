package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.MsgUnreadBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps MsgUnreadBean to t_msg_unread with a Long key. Property ordinals, the CREATE TABLE order, bind
 * indexes and cursor offsets must agree.
 */
public class MsgUnreadBeanDao extends AbstractDao<MsgUnreadBean, Long> {

    public static final String TABLENAME = "t_msg_unread";

    /**
     * Properties of entity MsgUnreadBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgPusher = new Property(1, String.class, "msgPusher", false, "MSG_PUSHER");
        public final static Property UnReadCount = new Property(2, long.class, "unReadCount", false, "UN_READ_COUNT");
    }


    public MsgUnreadBeanDao(DaoConfig config) {
        super(config);
    }

    public MsgUnreadBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"t_msg_unread\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_PUSHER\" TEXT," + // 1: msgPusher
                "\"UN_READ_COUNT\" INTEGER NOT NULL );"); // 2: unReadCount
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_msg_unread\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MsgUnreadBean entity) {
        // Null fields are skipped, so clearing first leaves them NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null key lets SQLite assign one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String msgPusher = entity.getMsgPusher();
        if (msgPusher != null) {
            stmt.bindString(2, msgPusher);
        }
        stmt.bindLong(3, entity.getUnReadCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MsgUnreadBean entity) {
        // Same binding as the DatabaseStatement overload.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null key lets SQLite assign one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String msgPusher = entity.getMsgPusher();
        if (msgPusher != null) {
            stmt.bindString(2, msgPusher);
        }
        stmt.bindLong(3, entity.getUnReadCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MsgUnreadBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor, which follows the column order.
        MsgUnreadBean entity = new MsgUnreadBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgPusher
                cursor.getLong(offset + 2) // unReadCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MsgUnreadBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgPusher(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUnReadCount(cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(MsgUnreadBean entity, long rowId) {
        // For an INTEGER PRIMARY KEY the row id is the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MsgUnreadBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MsgUnreadBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
