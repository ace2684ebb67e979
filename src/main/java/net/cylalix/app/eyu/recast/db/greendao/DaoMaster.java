/*
 * Sets up the app's SQLite schema through greenDAO and hands out sessions that read and write it.
 * One version constant goes both to the open helpers, which compare it with the version stored in
 * the database file, and to the base master. On first open the helpers create every table. The
 * development helper rebuilds all tables from scratch whenever the stored version is older. The
 * master constructor registers one DAO class per table, and each session it makes receives that
 * registry together with the open database.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 44).
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes any installed database that holds a lower version run onUpgrade on
     * its next open. With DevOpenHelper that empties every table, so a change here affects data on
     * existing installs.
     */
    public static final int SCHEMA_VERSION = 44;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // When ifNotExists is true, a table that already exists is left alone, so the call can run
        // on a partly built database. When it is false, as onCreate passes, an existing table
        // makes the statement fail. The 30 tables here must match the drop list and the
        // constructor's registrations; a DAO missing from one list is never created, never
        // dropped, or absent from sessions.
        HistoryEntryDao.createTable(db, ifNotExists);
        ResourcesBeanDao.createTable(db, ifNotExists);
        SampleBeanDao.createTable(db, ifNotExists);
        GoodsDao.createTable(db, ifNotExists);
        PicListDao.createTable(db, ifNotExists);
        MyChannelDao.createTable(db, ifNotExists);
        ColumnGoodsDao.createTable(db, ifNotExists);
        ColumnDataDao.createTable(db, ifNotExists);
        SchoolInfoDao.createTable(db, ifNotExists);
        ClassMemberDao.createTable(db, ifNotExists);
        GroupInfoDao.createTable(db, ifNotExists);
        ClassInfoDao.createTable(db, ifNotExists);
        ClassSubjectDao.createTable(db, ifNotExists);
        ArticleDao.createTable(db, ifNotExists);
        CategoryDao.createTable(db, ifNotExists);
        ArticleDetailDao.createTable(db, ifNotExists);
        SpatialCommentBeanDao.createTable(db, ifNotExists);
        SpatialImgBeanDao.createTable(db, ifNotExists);
        SpatialBeanDao.createTable(db, ifNotExists);
        SpatialPraiseBeanDao.createTable(db, ifNotExists);
        OrganizeMemberDao.createTable(db, ifNotExists);
        ContactSelectedBeanDao.createTable(db, ifNotExists);
        OrganizeDao.createTable(db, ifNotExists);
        ClassMessageBeanDao.createTable(db, ifNotExists);
        ChatOtherUserDao.createTable(db, ifNotExists);
        ChatUserDao.createTable(db, ifNotExists);
        MsgUnreadBeanDao.createTable(db, ifNotExists);
        TencentAuthorityBeanDao.createTable(db, ifNotExists);
        DataStatisticsDao.createTable(db, ifNotExists);
        DiscussionBeanDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // A true ifExists lets this run against a database that lacks some of these tables, such
        // as one written under an older schema.
        HistoryEntryDao.dropTable(db, ifExists);
        ResourcesBeanDao.dropTable(db, ifExists);
        SampleBeanDao.dropTable(db, ifExists);
        GoodsDao.dropTable(db, ifExists);
        PicListDao.dropTable(db, ifExists);
        MyChannelDao.dropTable(db, ifExists);
        ColumnGoodsDao.dropTable(db, ifExists);
        ColumnDataDao.dropTable(db, ifExists);
        SchoolInfoDao.dropTable(db, ifExists);
        ClassMemberDao.dropTable(db, ifExists);
        GroupInfoDao.dropTable(db, ifExists);
        ClassInfoDao.dropTable(db, ifExists);
        ClassSubjectDao.dropTable(db, ifExists);
        ArticleDao.dropTable(db, ifExists);
        CategoryDao.dropTable(db, ifExists);
        ArticleDetailDao.dropTable(db, ifExists);
        SpatialCommentBeanDao.dropTable(db, ifExists);
        SpatialImgBeanDao.dropTable(db, ifExists);
        SpatialBeanDao.dropTable(db, ifExists);
        SpatialPraiseBeanDao.dropTable(db, ifExists);
        OrganizeMemberDao.dropTable(db, ifExists);
        ContactSelectedBeanDao.dropTable(db, ifExists);
        OrganizeDao.dropTable(db, ifExists);
        ClassMessageBeanDao.dropTable(db, ifExists);
        ChatOtherUserDao.dropTable(db, ifExists);
        ChatUserDao.dropTable(db, ifExists);
        MsgUnreadBeanDao.dropTable(db, ifExists);
        TencentAuthorityBeanDao.dropTable(db, ifExists);
        DataStatisticsDao.dropTable(db, ifExists);
        DiscussionBeanDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        /**
         * Both constructors pin the helper to SCHEMA_VERSION. The second one forwards a
         * CursorFactory, and null there selects the platform's default cursor.
         */
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Both callers reach this point with no tables present: a brand-new database, or one
            // just emptied by DevOpenHelper.onUpgrade. That is why false is safe to pass.
            createAllTables(db, false);
        }
    }
    
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // The drop must come before onCreate, because onCreate creates tables without IF NOT
            // EXISTS and would fail on any table still present. Every row is lost no matter how
            // far apart the versions are: going from 43 to 44 clears the same data as going from 1
            // to 44.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens the file and runs onCreate or onUpgrade before it returns. The
        // master is therefore built on a database already at SCHEMA_VERSION.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps a raw platform database in greenDAO's adapter, so both constructors share the same
        // registration path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // super stores the database and version and sets up daoConfigMap. Each registerDaoClass
        // call then adds the config for one DAO class to that map, and newSession later passes the
        // map on.
        super(db, SCHEMA_VERSION);
        registerDaoClass(HistoryEntryDao.class);
        registerDaoClass(ResourcesBeanDao.class);
        registerDaoClass(SampleBeanDao.class);
        registerDaoClass(GoodsDao.class);
        registerDaoClass(PicListDao.class);
        registerDaoClass(MyChannelDao.class);
        registerDaoClass(ColumnGoodsDao.class);
        registerDaoClass(ColumnDataDao.class);
        registerDaoClass(SchoolInfoDao.class);
        registerDaoClass(ClassMemberDao.class);
        registerDaoClass(GroupInfoDao.class);
        registerDaoClass(ClassInfoDao.class);
        registerDaoClass(ClassSubjectDao.class);
        registerDaoClass(ArticleDao.class);
        registerDaoClass(CategoryDao.class);
        registerDaoClass(ArticleDetailDao.class);
        registerDaoClass(SpatialCommentBeanDao.class);
        registerDaoClass(SpatialImgBeanDao.class);
        registerDaoClass(SpatialBeanDao.class);
        registerDaoClass(SpatialPraiseBeanDao.class);
        registerDaoClass(OrganizeMemberDao.class);
        registerDaoClass(ContactSelectedBeanDao.class);
        registerDaoClass(OrganizeDao.class);
        registerDaoClass(ClassMessageBeanDao.class);
        registerDaoClass(ChatOtherUserDao.class);
        registerDaoClass(ChatUserDao.class);
        registerDaoClass(MsgUnreadBeanDao.class);
        registerDaoClass(TencentAuthorityBeanDao.class);
        registerDaoClass(DataStatisticsDao.class);
        registerDaoClass(DiscussionBeanDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities within each session. Loading the same key twice in
        // one session returns the same object, but two sessions hold separate copies.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Passing IdentityScopeType.None gives a session with no entity cache, so each load builds
        // a fresh object.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
