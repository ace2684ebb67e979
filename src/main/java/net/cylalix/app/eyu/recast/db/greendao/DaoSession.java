/*
 * Builds, for one database session, a DAO for each of 30 entity types and keeps them for the
 * session's lifetime. The constructor works in three passes. First it clones each DAO's registered
 * config and gives the clone an identity scope. Then it builds each DAO on its clone with a
 * reference back to this session. Last it registers each DAO under its entity class so the base
 * class's generic entity methods can find it. The clones are the state shared with the DAOs: each
 * DAO takes its identity scope from its config, and clear() empties those same scopes. The getters
 * just return the DAOs built in the constructor.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import java.util.Map;

import net.cylalix.app.eyu.entity.ContactSelectedBean;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.entity.OrganizeMember;
import net.cylalix.app.eyu.tim.timApp.model.ChatOtherUser;
import net.cylalix.app.eyu.tim.timApp.model.ChatUser;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.DataStatistics;
import net.cylalix.app.eyu.tim.timApp.model.DiscussionBean;
import net.cylalix.app.eyu.tim.timApp.model.MsgUnreadBean;
import net.cylalix.app.eyu.tim.timApp.model.TencentAuthorityBean;
import net.cylalix.app.eyu.ui.article.moudle.Article;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.Category;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassSubject;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.SchoolInfo;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialCommentBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialImgBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPraiseBean;
import net.cylalix.app.eyu.ui.tabspec.bean.ColumnData;
import net.cylalix.app.eyu.ui.tabspec.bean.ColumnGoods;
import net.cylalix.app.eyu.ui.tabspec.bean.Goods;
import net.cylalix.app.eyu.ui.tabspec.bean.HistoryEntry;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;
import net.cylalix.app.eyu.ui.tabspec.bean.PicList;
import net.cylalix.app.eyu.ui.tabspec.bean.SampleBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity of the schema, each with its own identity scope.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Holds one cloned config per DAO. Each carries the identity scope its DAO caches loaded
     * entities in, and clear() empties it. The fields are final, so the scopes last as long as the
     * session.
     */
    private final DaoConfig historyEntryDaoConfig;
    private final DaoConfig resourcesBeanDaoConfig;
    private final DaoConfig sampleBeanDaoConfig;
    private final DaoConfig goodsDaoConfig;
    private final DaoConfig picListDaoConfig;
    private final DaoConfig myChannelDaoConfig;
    private final DaoConfig columnGoodsDaoConfig;
    private final DaoConfig columnDataDaoConfig;
    private final DaoConfig schoolInfoDaoConfig;
    private final DaoConfig classMemberDaoConfig;
    private final DaoConfig groupInfoDaoConfig;
    private final DaoConfig classInfoDaoConfig;
    /**
     * Config for ClassSubjectDao, whose key is the caller-set text _id, so its scope, when one is
     * made, is keyed by that text.
     */
    private final DaoConfig classSubjectDaoConfig;
    private final DaoConfig articleDaoConfig;
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig articleDetailDaoConfig;
    private final DaoConfig spatialCommentBeanDaoConfig;
    private final DaoConfig spatialImgBeanDaoConfig;
    private final DaoConfig spatialBeanDaoConfig;
    private final DaoConfig spatialPraiseBeanDaoConfig;
    private final DaoConfig organizeMemberDaoConfig;
    private final DaoConfig contactSelectedBeanDaoConfig;
    private final DaoConfig organizeDaoConfig;
    private final DaoConfig classMessageBeanDaoConfig;
    private final DaoConfig chatOtherUserDaoConfig;
    private final DaoConfig chatUserDaoConfig;
    private final DaoConfig msgUnreadBeanDaoConfig;
    private final DaoConfig tencentAuthorityBeanDaoConfig;
    private final DaoConfig dataStatisticsDaoConfig;
    /**
     * The clone and construction steps below follow this list, but among them only one order
     * matters: a config must be ready before its DAO is built.
     */
    private final DaoConfig discussionBeanDaoConfig;

    /**
     * Each DAO is built once in the constructor on the config field of the same name, and its
     * getter returns that one instance.
     */
    private final HistoryEntryDao historyEntryDao;
    private final ResourcesBeanDao resourcesBeanDao;
    private final SampleBeanDao sampleBeanDao;
    private final GoodsDao goodsDao;
    private final PicListDao picListDao;
    private final MyChannelDao myChannelDao;
    private final ColumnGoodsDao columnGoodsDao;
    private final ColumnDataDao columnDataDao;
    private final SchoolInfoDao schoolInfoDao;
    private final ClassMemberDao classMemberDao;
    private final GroupInfoDao groupInfoDao;
    private final ClassInfoDao classInfoDao;
    private final ClassSubjectDao classSubjectDao;
    private final ArticleDao articleDao;
    private final CategoryDao categoryDao;
    private final ArticleDetailDao articleDetailDao;
    private final SpatialCommentBeanDao spatialCommentBeanDao;
    private final SpatialImgBeanDao spatialImgBeanDao;
    private final SpatialBeanDao spatialBeanDao;
    private final SpatialPraiseBeanDao spatialPraiseBeanDao;
    private final OrganizeMemberDao organizeMemberDao;
    private final ContactSelectedBeanDao contactSelectedBeanDao;
    private final OrganizeDao organizeDao;
    private final ClassMessageBeanDao classMessageBeanDao;
    private final ChatOtherUserDao chatOtherUserDao;
    private final ChatUserDao chatUserDao;
    private final MsgUnreadBeanDao msgUnreadBeanDao;
    private final TencentAuthorityBeanDao tencentAuthorityBeanDao;
    private final DataStatisticsDao dataStatisticsDao;
    private final DiscussionBeanDao discussionBeanDao;

    /**
     * daoConfigMap must hold an entry for each of the 30 DAO classes read below. Map.get returns
     * null for a missing class, the following clone() call then throws a NullPointerException, and
     * the session is never built. type decides what identity scope every clone gets.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to AbstractDaoSession, whose transaction helpers such as runInTx run
        // on it. Java requires this call before any other statement.
        super(db);

        // Each session works on its own copy of the config the DaoMaster registered, so sessions
        // do not share identity scopes.
        historyEntryDaoConfig = daoConfigMap.get(HistoryEntryDao.class).clone();
        // The scope is created on the clone, not on the map's entry, so two sessions built from
        // the same map keep separate caches. With IdentityScopeType.Session, loading the same key
        // twice through one DAO returns one object. With IdentityScopeType.None, each load builds
        // a new object.
        historyEntryDaoConfig.initIdentityScope(type);

        resourcesBeanDaoConfig = daoConfigMap.get(ResourcesBeanDao.class).clone();
        resourcesBeanDaoConfig.initIdentityScope(type);

        sampleBeanDaoConfig = daoConfigMap.get(SampleBeanDao.class).clone();
        sampleBeanDaoConfig.initIdentityScope(type);

        goodsDaoConfig = daoConfigMap.get(GoodsDao.class).clone();
        goodsDaoConfig.initIdentityScope(type);

        picListDaoConfig = daoConfigMap.get(PicListDao.class).clone();
        picListDaoConfig.initIdentityScope(type);

        myChannelDaoConfig = daoConfigMap.get(MyChannelDao.class).clone();
        myChannelDaoConfig.initIdentityScope(type);

        // ColumnGoods rows use an AUTOINCREMENT INTEGER key that the DAO writes back into the
        // entity after insert, so the key of a new object is only known once the insert has run.
        columnGoodsDaoConfig = daoConfigMap.get(ColumnGoodsDao.class).clone();
        columnGoodsDaoConfig.initIdentityScope(type);

        columnDataDaoConfig = daoConfigMap.get(ColumnDataDao.class).clone();
        columnDataDaoConfig.initIdentityScope(type);

        schoolInfoDaoConfig = daoConfigMap.get(SchoolInfoDao.class).clone();
        schoolInfoDaoConfig.initIdentityScope(type);

        classMemberDaoConfig = daoConfigMap.get(ClassMemberDao.class).clone();
        classMemberDaoConfig.initIdentityScope(type);

        groupInfoDaoConfig = daoConfigMap.get(GroupInfoDao.class).clone();
        groupInfoDaoConfig.initIdentityScope(type);

        classInfoDaoConfig = daoConfigMap.get(ClassInfoDao.class).clone();
        classInfoDaoConfig.initIdentityScope(type);

        classSubjectDaoConfig = daoConfigMap.get(ClassSubjectDao.class).clone();
        classSubjectDaoConfig.initIdentityScope(type);

        articleDaoConfig = daoConfigMap.get(ArticleDao.class).clone();
        articleDaoConfig.initIdentityScope(type);

        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        articleDetailDaoConfig = daoConfigMap.get(ArticleDetailDao.class).clone();
        articleDetailDaoConfig.initIdentityScope(type);

        spatialCommentBeanDaoConfig = daoConfigMap.get(SpatialCommentBeanDao.class).clone();
        spatialCommentBeanDaoConfig.initIdentityScope(type);

        spatialImgBeanDaoConfig = daoConfigMap.get(SpatialImgBeanDao.class).clone();
        spatialImgBeanDaoConfig.initIdentityScope(type);

        spatialBeanDaoConfig = daoConfigMap.get(SpatialBeanDao.class).clone();
        spatialBeanDaoConfig.initIdentityScope(type);

        spatialPraiseBeanDaoConfig = daoConfigMap.get(SpatialPraiseBeanDao.class).clone();
        spatialPraiseBeanDaoConfig.initIdentityScope(type);

        organizeMemberDaoConfig = daoConfigMap.get(OrganizeMemberDao.class).clone();
        organizeMemberDaoConfig.initIdentityScope(type);

        contactSelectedBeanDaoConfig = daoConfigMap.get(ContactSelectedBeanDao.class).clone();
        contactSelectedBeanDaoConfig.initIdentityScope(type);

        organizeDaoConfig = daoConfigMap.get(OrganizeDao.class).clone();
        organizeDaoConfig.initIdentityScope(type);

        classMessageBeanDaoConfig = daoConfigMap.get(ClassMessageBeanDao.class).clone();
        classMessageBeanDaoConfig.initIdentityScope(type);

        chatOtherUserDaoConfig = daoConfigMap.get(ChatOtherUserDao.class).clone();
        chatOtherUserDaoConfig.initIdentityScope(type);

        chatUserDaoConfig = daoConfigMap.get(ChatUserDao.class).clone();
        chatUserDaoConfig.initIdentityScope(type);

        msgUnreadBeanDaoConfig = daoConfigMap.get(MsgUnreadBeanDao.class).clone();
        msgUnreadBeanDaoConfig.initIdentityScope(type);

        tencentAuthorityBeanDaoConfig = daoConfigMap.get(TencentAuthorityBeanDao.class).clone();
        tencentAuthorityBeanDaoConfig.initIdentityScope(type);

        dataStatisticsDaoConfig = daoConfigMap.get(DataStatisticsDao.class).clone();
        dataStatisticsDaoConfig.initIdentityScope(type);

        // Last of the 30 clones. Every config is now initialized, and this must happen before the
        // DAOs below are built, because each DAO takes its identity scope from its config when it
        // is constructed.
        discussionBeanDaoConfig = daoConfigMap.get(DiscussionBeanDao.class).clone();
        discussionBeanDaoConfig.initIdentityScope(type);

        // Passing this ties each DAO to its owning session.
        historyEntryDao = new HistoryEntryDao(historyEntryDaoConfig, this);
        resourcesBeanDao = new ResourcesBeanDao(resourcesBeanDaoConfig, this);
        sampleBeanDao = new SampleBeanDao(sampleBeanDaoConfig, this);
        goodsDao = new GoodsDao(goodsDaoConfig, this);
        picListDao = new PicListDao(picListDaoConfig, this);
        myChannelDao = new MyChannelDao(myChannelDaoConfig, this);
        columnGoodsDao = new ColumnGoodsDao(columnGoodsDaoConfig, this);
        columnDataDao = new ColumnDataDao(columnDataDaoConfig, this);
        schoolInfoDao = new SchoolInfoDao(schoolInfoDaoConfig, this);
        classMemberDao = new ClassMemberDao(classMemberDaoConfig, this);
        groupInfoDao = new GroupInfoDao(groupInfoDaoConfig, this);
        classInfoDao = new ClassInfoDao(classInfoDaoConfig, this);
        classSubjectDao = new ClassSubjectDao(classSubjectDaoConfig, this);
        articleDao = new ArticleDao(articleDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        articleDetailDao = new ArticleDetailDao(articleDetailDaoConfig, this);
        spatialCommentBeanDao = new SpatialCommentBeanDao(spatialCommentBeanDaoConfig, this);
        spatialImgBeanDao = new SpatialImgBeanDao(spatialImgBeanDaoConfig, this);
        spatialBeanDao = new SpatialBeanDao(spatialBeanDaoConfig, this);
        spatialPraiseBeanDao = new SpatialPraiseBeanDao(spatialPraiseBeanDaoConfig, this);
        organizeMemberDao = new OrganizeMemberDao(organizeMemberDaoConfig, this);
        contactSelectedBeanDao = new ContactSelectedBeanDao(contactSelectedBeanDaoConfig, this);
        organizeDao = new OrganizeDao(organizeDaoConfig, this);
        classMessageBeanDao = new ClassMessageBeanDao(classMessageBeanDaoConfig, this);
        chatOtherUserDao = new ChatOtherUserDao(chatOtherUserDaoConfig, this);
        chatUserDao = new ChatUserDao(chatUserDaoConfig, this);
        msgUnreadBeanDao = new MsgUnreadBeanDao(msgUnreadBeanDaoConfig, this);
        tencentAuthorityBeanDao = new TencentAuthorityBeanDao(tencentAuthorityBeanDaoConfig, this);
        dataStatisticsDao = new DataStatisticsDao(dataStatisticsDaoConfig, this);
        discussionBeanDao = new DiscussionBeanDao(discussionBeanDaoConfig, this);

        // Maps each entity class to its DAO, so generic calls such as insert(entity) or
        // delete(entity) find the DAO from the object's class. An entity class left out here makes
        // those calls throw.
        registerDao(HistoryEntry.class, historyEntryDao);
        registerDao(ResourcesBean.class, resourcesBeanDao);
        registerDao(SampleBean.class, sampleBeanDao);
        registerDao(Goods.class, goodsDao);
        registerDao(PicList.class, picListDao);
        registerDao(MyChannel.class, myChannelDao);
        registerDao(ColumnGoods.class, columnGoodsDao);
        registerDao(ColumnData.class, columnDataDao);
        registerDao(SchoolInfo.class, schoolInfoDao);
        registerDao(ClassMember.class, classMemberDao);
        registerDao(GroupInfo.class, groupInfoDao);
        registerDao(ClassInfo.class, classInfoDao);
        // Registered under the entity class ClassSubject, whereas daoConfigMap is keyed by the DAO
        // class ClassSubjectDao.
        registerDao(ClassSubject.class, classSubjectDao);
        registerDao(Article.class, articleDao);
        registerDao(Category.class, categoryDao);
        registerDao(ArticleDetail.class, articleDetailDao);
        registerDao(SpatialCommentBean.class, spatialCommentBeanDao);
        registerDao(SpatialImgBean.class, spatialImgBeanDao);
        registerDao(SpatialBean.class, spatialBeanDao);
        registerDao(SpatialPraiseBean.class, spatialPraiseBeanDao);
        registerDao(OrganizeMember.class, organizeMemberDao);
        registerDao(ContactSelectedBean.class, contactSelectedBeanDao);
        registerDao(Organize.class, organizeDao);
        registerDao(ClassMessageBean.class, classMessageBeanDao);
        registerDao(ChatOtherUser.class, chatOtherUserDao);
        registerDao(ChatUser.class, chatUserDao);
        registerDao(MsgUnreadBean.class, msgUnreadBeanDao);
        registerDao(TencentAuthorityBean.class, tencentAuthorityBeanDao);
        registerDao(DataStatistics.class, dataStatisticsDao);
        registerDao(DiscussionBean.class, discussionBeanDao);
    }

    /**
     * Forgets every cached entity of this session; the rows stay in the database.
     */
    public void clear() {
        // Calls clearIdentityScope on the same config objects the DAOs took their scopes from, so
        // each DAO's cache is emptied. Objects already handed out keep their values, but later
        // loads build new instances.
        historyEntryDaoConfig.clearIdentityScope();
        resourcesBeanDaoConfig.clearIdentityScope();
        sampleBeanDaoConfig.clearIdentityScope();
        goodsDaoConfig.clearIdentityScope();
        picListDaoConfig.clearIdentityScope();
        myChannelDaoConfig.clearIdentityScope();
        columnGoodsDaoConfig.clearIdentityScope();
        columnDataDaoConfig.clearIdentityScope();
        schoolInfoDaoConfig.clearIdentityScope();
        classMemberDaoConfig.clearIdentityScope();
        groupInfoDaoConfig.clearIdentityScope();
        classInfoDaoConfig.clearIdentityScope();
        // After this, loading a ClassSubject by an _id seen before reads the row from the database
        // again instead of returning the earlier object.
        classSubjectDaoConfig.clearIdentityScope();
        articleDaoConfig.clearIdentityScope();
        categoryDaoConfig.clearIdentityScope();
        articleDetailDaoConfig.clearIdentityScope();
        spatialCommentBeanDaoConfig.clearIdentityScope();
        spatialImgBeanDaoConfig.clearIdentityScope();
        spatialBeanDaoConfig.clearIdentityScope();
        spatialPraiseBeanDaoConfig.clearIdentityScope();
        organizeMemberDaoConfig.clearIdentityScope();
        contactSelectedBeanDaoConfig.clearIdentityScope();
        organizeDaoConfig.clearIdentityScope();
        classMessageBeanDaoConfig.clearIdentityScope();
        chatOtherUserDaoConfig.clearIdentityScope();
        chatUserDaoConfig.clearIdentityScope();
        msgUnreadBeanDaoConfig.clearIdentityScope();
        tencentAuthorityBeanDaoConfig.clearIdentityScope();
        dataStatisticsDaoConfig.clearIdentityScope();
        // A DAO added to the constructor needs its own line here too; otherwise its cache would
        // survive clear().
        discussionBeanDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the same instance for the whole session. Because it uses this session's caches, with
     * IdentityScopeType.Session an object it loads is the same object other calls in this session
     * get for that key.
     */
    public HistoryEntryDao getHistoryEntryDao() {
        return historyEntryDao;
    }

    public ResourcesBeanDao getResourcesBeanDao() {
        return resourcesBeanDao;
    }

    public SampleBeanDao getSampleBeanDao() {
        return sampleBeanDao;
    }

    public GoodsDao getGoodsDao() {
        return goodsDao;
    }

    public PicListDao getPicListDao() {
        return picListDao;
    }

    public MyChannelDao getMyChannelDao() {
        return myChannelDao;
    }

    /**
     * DAO for t_column_goods, whose Long key SQLite assigns when the entity's id is null at
     * insert.
     */
    public ColumnGoodsDao getColumnGoodsDao() {
        return columnGoodsDao;
    }

    /**
     * DAO for t_column_data, keyed like t_column_goods: a null id at insert lets SQLite choose the
     * key, and the DAO then writes it back into the entity.
     */
    public ColumnDataDao getColumnDataDao() {
        return columnDataDao;
    }

    public SchoolInfoDao getSchoolInfoDao() {
        return schoolInfoDao;
    }

    public ClassMemberDao getClassMemberDao() {
        return classMemberDao;
    }

    public GroupInfoDao getGroupInfoDao() {
        return groupInfoDao;
    }

    public ClassInfoDao getClassInfoDao() {
        return classInfoDao;
    }

    /**
     * DAO for t_class_subject. Unlike the Long-keyed DAOs, it needs the caller to set the text _id
     * before inserting.
     */
    public ClassSubjectDao getClassSubjectDao() {
        return classSubjectDao;
    }

    public ArticleDao getArticleDao() {
        return articleDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public ArticleDetailDao getArticleDetailDao() {
        return articleDetailDao;
    }

    public SpatialCommentBeanDao getSpatialCommentBeanDao() {
        return spatialCommentBeanDao;
    }

    public SpatialImgBeanDao getSpatialImgBeanDao() {
        return spatialImgBeanDao;
    }

    public SpatialBeanDao getSpatialBeanDao() {
        return spatialBeanDao;
    }

    public SpatialPraiseBeanDao getSpatialPraiseBeanDao() {
        return spatialPraiseBeanDao;
    }

    public OrganizeMemberDao getOrganizeMemberDao() {
        return organizeMemberDao;
    }

    /**
     * DAO for t_contact_selected, another table whose only mapped column is the AUTOINCREMENT _id.
     */
    public ContactSelectedBeanDao getContactSelectedBeanDao() {
        return contactSelectedBeanDao;
    }

    public OrganizeDao getOrganizeDao() {
        return organizeDao;
    }

    public ClassMessageBeanDao getClassMessageBeanDao() {
        return classMessageBeanDao;
    }

    public ChatOtherUserDao getChatOtherUserDao() {
        return chatOtherUserDao;
    }

    public ChatUserDao getChatUserDao() {
        return chatUserDao;
    }

    public MsgUnreadBeanDao getMsgUnreadBeanDao() {
        return msgUnreadBeanDao;
    }

    public TencentAuthorityBeanDao getTencentAuthorityBeanDao() {
        return tencentAuthorityBeanDao;
    }

    public DataStatisticsDao getDataStatisticsDao() {
        return dataStatisticsDao;
    }

    /**
     * Last of the 30 getters. A new entity needs a matching getter plus a config field, DAO field,
     * clone, construction, registration and clear() line above.
     */
    public DiscussionBeanDao getDiscussionBeanDao() {
        return discussionBeanDao;
    }

}
