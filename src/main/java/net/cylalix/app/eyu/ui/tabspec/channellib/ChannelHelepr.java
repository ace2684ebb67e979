/*
 * Turns the server's micro-app list into grid rows and reads them back from the local greenDAO
 * cache. getShowChannels tags each server row as other, copies the user's apps as my-apps rows,
 * numbers all rows by position and replaces the whole cache. getCashData later loads the my-apps
 * rows in that order. Each call opens a new DAO session.
 */
package net.cylalix.app.eyu.ui.tabspec.channellib;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.MyChannelDao;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;

/**
 * The home grid's channels: the user's apps (personClassify "0", pinned ones first, by appseq)
 * out of the server's list, kept in the greenDAO cache that the app manager also writes.
 */
public class ChannelHelepr {

    public interface ChannelDataRefreshListenter {
        void updateData();
    }

    private final Context context;
    private final ChannelDataRefreshListenter listener;
    private final JyUser jyUser;

    public ChannelHelepr(Context context, ChannelDataRefreshListenter listener, JyUser jyUser) {
        this.context = context;
        this.listener = listener;
        this.jyUser = jyUser;
    }

    private MyChannelDao dao() {
        return DbManager.getDaoMaster(context).newSession().getMyChannelDao();
    }

    /** The cached my-apps rows, in order. */
    public List<MyChannel> getCashData() {
        List<MyChannel> datas = new ArrayList<MyChannel>();
        for (MyChannel item : dao().loadAll()) {
            // Skips header rows, other rows and any row without a name.
            if (item.channelType == 1 && item.name != null) {
                datas.add(item);
            }
        }
        Collections.sort(datas, new Comparator<MyChannel>() {
            @Override
            public int compare(MyChannel a, MyChannel b) {
                // _id holds each row's position from the last save, so sorting on it restores the
                // saved order.
                return Long.compare(a._id, b._id);
            }
        });
        return datas;
    }

    /** The user's apps of the server's list; the list is cached in their place. */
    public List<MyChannel> getShowChannels(List<MyChannel> all) {
        List<MyChannel> mine = new ArrayList<MyChannel>();
        List<MyChannel> rows = new ArrayList<MyChannel>();
        for (MyChannel ch : all) {
            // Sets the type on the caller's own objects, so the list passed in comes back changed.
            ch.channelType = 2;
            if ("0".equals(ch.personClassify)) {
                MyChannel item = (MyChannel) ch.clone();
                item.channelType = 1;
                mine.add(item);
            }
        }
        Collections.sort(mine);
        List<MyChannel> top = new ArrayList<MyChannel>();
        for (MyChannel item : mine) {
            if ("1".equals(item.istop)) {
                top.add(item);
            }
        }
        // Moves pinned apps to the front and keeps appseq order within each group. For example,
        // appseq 1, 2, 3 with 3 pinned gives 3, 1, 2.
        mine.removeAll(top);
        mine.addAll(0, top);
        rows.addAll(mine);
        rows.addAll(all);
        // Positions become keys: my apps take 0 to n-1 and every server row follows, so each of
        // the user's apps is stored twice.
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i)._id = (long) i;
        }
        MyChannelDao dao = dao();
        dao.deleteAll();
        dao.insertOrReplaceInTx(rows);
        return mine;
    }
}
