package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps MyChannel to t_my_channel with a Long key. Property ordinals, the CREATE TABLE order, bind
 * indexes and cursor offsets must agree.
 */
public class MyChannelDao extends AbstractDao<MyChannel, Long> {

    public static final String TABLENAME = "t_my_channel";

    /**
     * Properties of entity MyChannel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Logourl = new Property(3, String.class, "logourl", false, "LOGOURL");
        public final static Property Appportalurl = new Property(4, String.class, "appportalurl", false, "APPPORTALURL");
        public final static Property Strategyid = new Property(5, String.class, "strategyid", false, "STRATEGYID");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property PersonClassify = new Property(7, String.class, "personClassify", false, "PERSON_CLASSIFY");
        public final static Property Istop = new Property(8, String.class, "istop", false, "ISTOP");
        public final static Property Isdefault = new Property(9, String.class, "isdefault", false, "ISDEFAULT");
        public final static Property Orgaid = new Property(10, String.class, "orgaid", false, "ORGAID");
        public final static Property Platformcode = new Property(11, String.class, "platformcode", false, "PLATFORMCODE");
        public final static Property Sourceid = new Property(12, String.class, "sourceid", false, "SOURCEID");
        public final static Property Appseq = new Property(13, int.class, "appseq", false, "APPSEQ");
        public final static Property ChannelType = new Property(14, int.class, "channelType", false, "CHANNEL_TYPE");
        public final static Property IsFix = new Property(15, int.class, "isFix", false, "IS_FIX");
        public final static Property ResId = new Property(16, int.class, "resId", false, "RES_ID");
    }


    public MyChannelDao(DaoConfig config) {
        super(config);
    }

    public MyChannelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"t_my_channel\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"ID\" TEXT," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"LOGOURL\" TEXT," + // 3: logourl
                "\"APPPORTALURL\" TEXT," + // 4: appportalurl
                "\"STRATEGYID\" TEXT," + // 5: strategyid
                "\"CONTENT\" TEXT," + // 6: content
                "\"PERSON_CLASSIFY\" TEXT," + // 7: personClassify
                "\"ISTOP\" TEXT," + // 8: istop
                "\"ISDEFAULT\" TEXT," + // 9: isdefault
                "\"ORGAID\" TEXT," + // 10: orgaid
                "\"PLATFORMCODE\" TEXT," + // 11: platformcode
                "\"SOURCEID\" TEXT," + // 12: sourceid
                "\"APPSEQ\" INTEGER NOT NULL ," + // 13: appseq
                "\"CHANNEL_TYPE\" INTEGER NOT NULL ," + // 14: channelType
                "\"IS_FIX\" INTEGER NOT NULL ," + // 15: isFix
                "\"RES_ID\" INTEGER NOT NULL );"); // 16: resId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_my_channel\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MyChannel entity) {
        // Null fields are skipped, so clearing first leaves them NULL.
        stmt.clearBindings();

        Long _id = entity.get_id();
        // A null key lets SQLite assign one on insert.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String logourl = entity.getLogourl();
        if (logourl != null) {
            stmt.bindString(4, logourl);
        }

        String appportalurl = entity.getAppportalurl();
        if (appportalurl != null) {
            stmt.bindString(5, appportalurl);
        }

        String strategyid = entity.getStrategyid();
        if (strategyid != null) {
            stmt.bindString(6, strategyid);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }

        String personClassify = entity.getPersonClassify();
        if (personClassify != null) {
            stmt.bindString(8, personClassify);
        }

        String istop = entity.getIstop();
        if (istop != null) {
            stmt.bindString(9, istop);
        }

        String isdefault = entity.getIsdefault();
        if (isdefault != null) {
            stmt.bindString(10, isdefault);
        }

        String orgaid = entity.getOrgaid();
        if (orgaid != null) {
            stmt.bindString(11, orgaid);
        }

        String platformcode = entity.getPlatformcode();
        if (platformcode != null) {
            stmt.bindString(12, platformcode);
        }

        String sourceid = entity.getSourceid();
        if (sourceid != null) {
            stmt.bindString(13, sourceid);
        }
        stmt.bindLong(14, entity.getAppseq());
        stmt.bindLong(15, entity.getChannelType());
        stmt.bindLong(16, entity.getIsFix());
        stmt.bindLong(17, entity.getResId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MyChannel entity) {
        // Same binding as the DatabaseStatement overload.
        stmt.clearBindings();

        Long _id = entity.get_id();
        // A null key lets SQLite assign one on insert.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String logourl = entity.getLogourl();
        if (logourl != null) {
            stmt.bindString(4, logourl);
        }

        String appportalurl = entity.getAppportalurl();
        if (appportalurl != null) {
            stmt.bindString(5, appportalurl);
        }

        String strategyid = entity.getStrategyid();
        if (strategyid != null) {
            stmt.bindString(6, strategyid);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }

        String personClassify = entity.getPersonClassify();
        if (personClassify != null) {
            stmt.bindString(8, personClassify);
        }

        String istop = entity.getIstop();
        if (istop != null) {
            stmt.bindString(9, istop);
        }

        String isdefault = entity.getIsdefault();
        if (isdefault != null) {
            stmt.bindString(10, isdefault);
        }

        String orgaid = entity.getOrgaid();
        if (orgaid != null) {
            stmt.bindString(11, orgaid);
        }

        String platformcode = entity.getPlatformcode();
        if (platformcode != null) {
            stmt.bindString(12, platformcode);
        }

        String sourceid = entity.getSourceid();
        if (sourceid != null) {
            stmt.bindString(13, sourceid);
        }
        stmt.bindLong(14, entity.getAppseq());
        stmt.bindLong(15, entity.getChannelType());
        stmt.bindLong(16, entity.getIsFix());
        stmt.bindLong(17, entity.getResId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MyChannel readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor, which follows the column order.
        MyChannel entity = new MyChannel( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // logourl
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // appportalurl
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // strategyid
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // personClassify
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // istop
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // isdefault
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // orgaid
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // platformcode
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // sourceid
                cursor.getInt(offset + 13), // appseq
                cursor.getInt(offset + 14), // channelType
                cursor.getInt(offset + 15), // isFix
                cursor.getInt(offset + 16) // resId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MyChannel entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLogourl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAppportalurl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStrategyid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPersonClassify(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIstop(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsdefault(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOrgaid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPlatformcode(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSourceid(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAppseq(cursor.getInt(offset + 13));
        entity.setChannelType(cursor.getInt(offset + 14));
        entity.setIsFix(cursor.getInt(offset + 15));
        entity.setResId(cursor.getInt(offset + 16));
    }

    @Override
    protected final Long updateKeyAfterInsert(MyChannel entity, long rowId) {
        // For an INTEGER PRIMARY KEY the row id is the key.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MyChannel entity) {
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MyChannel entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
