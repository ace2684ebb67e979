package net.cylalix.app.eyu.recast.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.recast.db.greendao.DaoMaster;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;

/**
 * Opens the greenDAO 3 database once per process and hands out its DaoMaster and a shared
 * DaoSession.
 */
public class DbManager {

    public static final String DB_NAME = "eyu-recast.db";

    private static Context mAppContext;
    private static DaoMaster.DevOpenHelper mHelper;
    private static DaoMaster mDaoMaster;
    private static DaoSession mDaoSession;

    private DbManager() {
    }

    /**
     * Opened through DevOpenHelper, so a schema version change drops and recreates every table.
     * It is opened again only if the handle was closed or the application object changed (which
     * happens between tests, not in a running app); the application is the running one, so work
     * left over from an earlier one does not take the database back.
     */
    public static synchronized DaoMaster getDaoMaster(Context context) {
        Context app = EyuApplication.I != null ? EyuApplication.I
                : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (mDaoMaster == null || mAppContext != app || !isOpen()) {
            if (mHelper != null) {
                mHelper.close();
            }
            mAppContext = app;
            mHelper = new DaoMaster.DevOpenHelper(app, DB_NAME);
            mDaoMaster = new DaoMaster(mHelper.getWritableDb());
            mDaoSession = null;
        }
        return mDaoMaster;
    }

    /**
     * The session shared by the whole process. Code that wants its own identity scope calls
     * getDaoMaster(context).newSession() instead.
     */
    public static synchronized DaoSession getDaoSession(Context context) {
        DaoMaster daoMaster = getDaoMaster(context);
        if (mDaoSession == null) {
            mDaoSession = daoMaster.newSession();
        }
        return mDaoSession;
    }

    private static boolean isOpen() {
        Object raw = mDaoMaster.getDatabase().getRawDatabase();
        return !(raw instanceof SQLiteDatabase) || ((SQLiteDatabase) raw).isOpen();
    }
}
