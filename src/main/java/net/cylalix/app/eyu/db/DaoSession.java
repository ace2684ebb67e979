/*
 * Holds one DAO for each of the five tables, all on the same database. The constructor clones each
 * config from the master's map, gives it its own identity scope, builds the DAO on it and
 * registers the entity classes, so entity caches belong to this session alone.
 */
package net.cylalix.app.eyu.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Kept so clear() can reach each DAO's identity scope.
     */
    private final DaoConfig contactDaoConfig;
    private final DaoConfig groupDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig historyDaoConfig;

    private final ContactDao contactDao;
    private final GroupDao groupDao;
    private final UserDao userDao;
    private final MessageDao messageDao;
    private final HistoryDao historyDao;

    /**
     * type sets the identity scope of every DAO; DaoMaster.newSession() passes Session.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that this session's identity scope is not shared with other sessions made from
        // the same master.
        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        groupDaoConfig = daoConfigMap.get(GroupDao.class).clone();
        groupDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        historyDaoConfig = daoConfigMap.get(HistoryDao.class).clone();
        historyDaoConfig.initIdentityScope(type);

        // Each DAO is built on its own cloned config, after that config's scope has been set.
        contactDao = new ContactDao(contactDaoConfig, this);
        groupDao = new GroupDao(groupDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        historyDao = new HistoryDao(historyDaoConfig, this);

        // registerDao lets the session's generic insert, load and delete pick the DAO from the
        // entity's class.
        registerDao(Contact.class, contactDao);
        registerDao(Group.class, groupDao);
        registerDao(User.class, userDao);
        // Message maps to MessageDao only: the session's insert(Object) etc. pick one DAO per
        // entity class. The history table is reached through getHistoryDao().
        registerDao(Message.class, messageDao);
    }

    public void clear() {
        // Empties the cached entities of all five DAOs, so later loads read fresh rows from the
        // database.
        contactDaoConfig.getIdentityScope().clear();
        groupDaoConfig.getIdentityScope().clear();
        userDaoConfig.getIdentityScope().clear();
        messageDaoConfig.getIdentityScope().clear();
        historyDaoConfig.getIdentityScope().clear();
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public GroupDao getGroupDao() {
        return groupDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }

}
