package net.cylalix.app.eyu.tim.timApp.model;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;

import java.util.List;

/**
 * Names of the IM groups the app knows: class and teaching groups and discussions, as stored.
 */
public class GroupInfo {
    private static final GroupInfo instance = new GroupInfo();

    public static GroupInfo getInstance() {
        return instance;
    }

    /** The group's name, or "" when it is not stored. */
    public String getGroupName(String identify) {
        List<net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo> groups = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao()
                .queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(identify)).list();
        if (!groups.isEmpty() && groups.get(0).groupName != null) {
            return groups.get(0).groupName;
        }
        List<ClassMessageBean> discussions = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao()
                .queryBuilder().where(ClassMessageBeanDao.Properties.DiscussionId.eq(identify)).list();
        return discussions.isEmpty() || discussions.get(0).subject == null ? "" : discussions.get(0).subject;
    }
}
