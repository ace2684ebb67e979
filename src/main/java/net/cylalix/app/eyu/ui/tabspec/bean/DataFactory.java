package net.cylalix.app.eyu.ui.tabspec.bean;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import de.greenrobot.dao.query.QueryBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.tabspec.AdBean;

/**
 * The home tab's data: the micro-app list and banner from the server, the "all" item, and the
 * red dots (pushed micro-app messages, apps new to the user, unread notices).
 */
public class DataFactory {
    /** Message type of a pushed micro-app message; its content is JSON with the app's id. */
    public static final int TYPE_APP = 89;
    private static final Object[] NOTICE_TYPES = {8, 28, 9, 19, 84};

    /** The last grid item: opens the app manager. */
    public static MyChannel getAllItem() {
        MyChannel all = new MyChannel();
        all.name = "全部";
        all.appportalurl = "native_832";
        all.resId = R.drawable.ico_app_all;
        all.channelType = 1;
        all.isFix = 1;
        return all;
    }

    private static HashMap<String, Object> userParams() {
        JyUser user = EyuApplication.I.getJyUser();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("personId", user.getPersonid());
        map.put("usertype", user.getSusertype());
        map.put("orgaid", user.getOrgid());
        map.put("loginPlatformCode", user.getLoginPlatformCode());
        map.put("platformCode", user.getPlatformCode());
        return map;
    }

    public static void getMainData(Context context, BaseSubscriber<MainAppResponse> subscriber) {
        HttpApi.Instanse().getMicroAppService().getMainApp(userParams())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public static void getAdData(Context context, BaseSubscriber<AdBean> subscriber) {
        HttpApi.Instanse().getMicroAppService().getAdList(userParams())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    private static MessageDao messageDao() {
        return EyuApplication.I.getDaoSession().getMessageDao();
    }

    /** Unread pushed micro-app messages. */
    public static List<Message> getNewApp() {
        return messageDao().queryBuilder().where(MessageDao.Properties.Type.eq(TYPE_APP),
                MessageDao.Properties.State.eq(0)).list();
    }

    public static void setAppMessageHasRead(String content) {
        List<Message> list = messageDao().queryBuilder().where(MessageDao.Properties.Type.eq(TYPE_APP),
                MessageDao.Properties.Content.eq(content)).list();
        for (Message m : list) {
            m.setState(1);
        }
        messageDao().updateInTx(list);
    }

    public static void setArchiveMessageHasRead() {
        EyuPreference.I().putBoolean("native_820", false);
    }

    private static QueryBuilder<Message> notices() {
        return messageDao().queryBuilder().where(MessageDao.Properties.Type.in(NOTICE_TYPES));
    }

    /** Marks every notice read. */
    public static void setMessageRead() {
        List<Message> list = notices().list();
        for (Message m : list) {
            m.setState(1);
        }
        messageDao().updateInTx(list);
    }

    /** Shows the number of notices, and of unread ones on the dot (hidden when none). */
    public static void setTextNum(TextView all, TextView count) {
        if (all == null || count == null) {
            return;
        }
        all.setText("" + notices().buildCount().count());
        long unread = notices().where(MessageDao.Properties.State.eq(0)).buildCount().count();
        count.setText("" + unread);
        count.setVisibility(unread > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private static String seenKey(JyUser user) {
        return "apps_seen_" + user.getPersonid();
    }

    /** The user whose first app lists this run are taken as seen. */
    private static String firstRunUser;

    /**
     * An app the user has not seen before gets a dot (content "create" + id). The lists of the
     * user's first run are taken as seen.
     */
    public static boolean showDot(JyUser user, MyChannel item) {
        String seen = EyuPreference.I().getString(seenKey(user), null);
        if (seen == null || user.getPersonid().equals(firstRunUser)) {
            firstRunUser = user.getPersonid();
            saveNewUpdate(user, item);
            return false;
        }
        if (seen.contains("," + item.id + ",")) {
            return false;
        }
        item.content = "create" + item.id;
        return true;
    }

    public static void saveNewUpdate(JyUser user, MyChannel item) {
        String seen = EyuPreference.I().getString(seenKey(user), ",");
        EyuPreference.I().putString(seenKey(user), seen + item.id + ",");
    }
}
