/*
 * Maps TencentAuthorityBean objects to rows of the t_tencent_authority table through greenDAO's
 * AbstractDao, with no primary key (the key type is Void). createTable and dropTable manage the
 * schema. bindValues writes an entity's six fields into an insert or update statement, and the
 * readEntity overloads rebuild an entity from a cursor row. Column order is shared by the
 * Properties ordinals, the CREATE TABLE column list, the 1-based bind indices and the cursor
 * offsets, so changing one means changing all four.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.TencentAuthorityBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "t_tencent_authority".
 *
 * @see org.greenrobot.greendao.AbstractDao
 */
public class TencentAuthorityBeanDao extends AbstractDao<TencentAuthorityBean, Void> {

    public static final String TABLENAME = "t_tencent_authority";

    /**
     * Properties of entity TencentAuthorityBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Every property is created with its primary-key flag false, which matches the key methods
         * below returning null or false; the first argument is the column position used when
         * reading a cursor.
         */
        public final static Property Id = new Property(0, long.class, "id", false, "ID");
        public final static Property Sig = new Property(1, String.class, "sig", false, "SIG");
        public final static Property Identifier = new Property(2, String.class, "identifier", false, "IDENTIFIER");
        public final static Property ExpireTime = new Property(3, int.class, "expireTime", false, "EXPIRE_TIME");
        public final static Property PersonId = new Property(4, String.class, "personId", false, "PERSON_ID");
        public final static Property InitTime = new Property(5, long.class, "initTime", false, "INIT_TIME");
    }


    public TencentAuthorityBeanDao(DaoConfig config) {
        super(config);
    }

    public TencentAuthorityBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"t_tencent_authority\" (" +
                "\"ID\" INTEGER NOT NULL ," + // 0: id
                "\"SIG\" TEXT," + // 1: sig
                "\"IDENTIFIER\" TEXT," + // 2: identifier
                "\"EXPIRE_TIME\" INTEGER NOT NULL ," + // 3: expireTime
                "\"PERSON_ID\" TEXT," + // 4: personId
                "\"INIT_TIME\" INTEGER NOT NULL );"); // 5: initTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_tencent_authority\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TencentAuthorityBean entity) {
        // Clearing first matters because null strings are simply not bound: without it a reused
        // statement would keep the previous entity's value in that slot instead of writing NULL.
        stmt.clearBindings();
        // Bind indices are 1-based, one above the Properties ordinal; for example sig is ordinal 1
        // and bind slot 2.
        stmt.bindLong(1, entity.getId());
 
        String sig = entity.getSig();
        if (sig != null) {
            stmt.bindString(2, sig);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(3, identifier);
        }
        stmt.bindLong(4, entity.getExpireTime());
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(5, personId);
        }
        stmt.bindLong(6, entity.getInitTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TencentAuthorityBean entity) {
        // Same binding order and null handling as the DatabaseStatement overload, for a raw
        // SQLiteStatement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String sig = entity.getSig();
        if (sig != null) {
            stmt.bindString(2, sig);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(3, identifier);
        }
        stmt.bindLong(4, entity.getExpireTime());
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(5, personId);
        }
        stmt.bindLong(6, entity.getInitTime());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public TencentAuthorityBean readEntity(Cursor cursor, int offset) {
        // The offset lets the columns start anywhere in the row; TEXT columns are checked with
        // isNull so a stored NULL comes back as null, while the NOT NULL integer columns are read
        // directly.
        TencentAuthorityBean entity = new TencentAuthorityBean(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sig
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // identifier
            cursor.getInt(offset + 3), // expireTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // personId
            cursor.getLong(offset + 5) // initTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TencentAuthorityBean entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same column offsets as
        // the constructor path above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setSig(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIdentifier(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExpireTime(cursor.getInt(offset + 3));
        entity.setPersonId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setInitTime(cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(TencentAuthorityBean entity, long rowId) {
        // The row id assigned on insert is discarded and the entity's id is left unchanged, since
        // the key type is Void.
        return null;
    }
    
    @Override
    public Void getKey(TencentAuthorityBean entity) {
        return null;
    }


    @Override
    public boolean hasKey(TencentAuthorityBean entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
