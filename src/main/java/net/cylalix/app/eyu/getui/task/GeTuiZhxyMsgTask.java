/*
 * Takes one pushed message as a JSON string and stores it locally. It first starts a server pull,
 * limited to one every 20 seconds per person. It then reads the sender and organisation fields and
 * may change the category based on the nested notice JSON. If no stored Message has the same type
 * and msgId, it builds one and passes it to ProcessTask. That background task writes the Message
 * table, keeps one newest row per type in the History table under the static lock, and then posts
 * EventBus events.
 */
package net.cylalix.app.eyu.getui.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.db.HistoryDao;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.im.common.Constant;
import net.cylalix.app.eyu.im.filter.NetMessageData;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.MessageBoxManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个推消息处理
 */
public class GeTuiZhxyMsgTask implements GeTuiTask {
    private Context context;
    /**
     * Static, so one lock is shared by every instance; ProcessTask holds it while it reads and
     * then writes the History row for a type.
     */
    public static final Object lock1 = new Object();

    public GeTuiZhxyMsgTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void parseMsg(String msg) {
        try {
            // Runs before any parsing, so even a message that is later dropped, or is not valid
            // JSON, still triggers the pull check.
            pullMessage();
            JSONObject jsonObject = new JSONObject(msg);
            // The opt getters return 0 or "" for missing keys, so a payload without category gives
            // type 0 and one without createtime gives 0.
            int type = jsonObject.optInt("category");
            String msgId = jsonObject.optString("msgid");
            String msgtype = jsonObject.optString("msgtype");
            String sender = jsonObject.optString("sender");
            long createTime = jsonObject.optLong("createtime");
            String senderOrgaId = jsonObject.optString("senderorgaid");
            String senderorganame = jsonObject.optString("senderorganame");
            String senderorgalogourl = jsonObject.optString("senderorgalogourl");
            String notice = jsonObject.optString("notice");
            JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
            // 消息notice字段解析
            user.getSusertype();
            // Stays 0 when notice is empty, is not valid JSON, or has no noticeType, and in that
            // case the category is kept as sent.
            int notice_type = 0;
            if (!TextUtils.isEmpty(notice)) {
                try {
                    JSONObject noticejsonObject = new JSONObject(notice);
                    if (null != noticejsonObject) {
                        if (noticejsonObject.has("noticeType")) {
                            notice_type = noticejsonObject.getInt("noticeType");
                        }
                        if (noticejsonObject.has("noticeMsgId")) {
                            noticejsonObject.getString("noticeMsgId");
                        }
                    }
                } catch (JSONException e1) {
                    Log.d("消息notice json异常");
                }
            }
            android.util.Log.d("T9", " notice_type = " + notice_type);
            // Set before the filter below, so it is set even for messages that are then dropped.
            EyuPreference.I().putBoolean("NOTI_NUM_ISSHOW", true);
            // A message without both an organisation id and name, or with category 82, is not
            // stored.
            if (TextUtils.isEmpty(senderOrgaId) || TextUtils.isEmpty(senderorganame) || type == 82) {
                return;
            }
            // Only noticeType 4, 5 and 6 change the type; for example, category 80 with noticeType
            // 5 is stored as type 88.
            if (notice_type == 4) {
                type = 87;
            }
            if (notice_type == 5) {
                type = 88;
            }
            if (notice_type == 6) {
                type = 86;
            }

            // The duplicate check uses the type after remapping, so the same msgid arriving under
            // another type counts as new.
            QueryBuilder<Message> message_qb = EyuApplication.I.getDaoSession().getMessageDao().queryBuilder();
            message_qb.where(MessageDao.Properties.Type.eq(type), MessageDao.Properties.MsgId.eq(msgId));
            long longCount = message_qb.buildCount().count();
            if (longCount <= 0) {
                // 插入到消息表中
                Message message = new Message();
                message.setMsgId(msgId);
                message.setFromId(sender);
                message.setType(type);
                android.util.Log.d("T9", " da type = " + type);
                message.setFromOrTo(Constant.MsgWay.RECEIVE);
                // The whole raw JSON is kept as the content, not just the notice.
                message.setContent(msg);
                message.setCreateTime(createTime);
                message.setTopTime(createTime);
                message.setState(0);
                message.setReadTime(0);

                // The sub-type is "1," plus the org id when there is no sender, and "0," plus the
                // org id otherwise; for example, an empty sender and org "17" give "1,17".
                if (TextUtils.isEmpty(sender)) {
                    message.setSubType("1," + senderOrgaId);
                } else {
                    message.setSubType("0," + senderOrgaId);
                }
                message.setSubTypeName(senderorganame);
                message.setSubTypeImage(senderorgalogourl);

                // The count is checked again inside the task, because another task may have
                // inserted the same type and msgId in between.
                new ProcessTask().execute(message);
            }
        } catch (Exception e) {
            // Any failure while parsing or querying is only printed, and the message is not
            // stored.
            e.printStackTrace();
        }

    }

    @Override
    public NetMessageData packageMsg() {
        return null;
    }

    @Override
    public void postMsg() {

    }

    /**
     * The throttle key is the person id followed by "pull_time". The time is written only when the
     * pull ends or fails, so a call made while a pull is running can start another one.
     */
    public void pullMessage() {
        // 距上次拉取超过20秒时，进行拉取更新

        final JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");

        long preTime = EyuPreference.I().getLong(user.getPersonid() + "pull_time", 0);
        long nowTime = System.currentTimeMillis();

        // Example: a stored time of 0 always pulls; a last pull at 10000 ms with now at 25000 ms
        // gives 15000, which is not over 20000, so no pull is made.
        if (nowTime - preTime > 1000 * 20) { // 20s
            MessageBoxManager boxManager = new MessageBoxManager();
            boxManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

                @Override
                public void OnStart() {
                }

                @Override
                public void OnError(String errString) {
                    android.util.Log.d("T9", " pull error = " + errString);
                    EyuPreference.I().putLong(user.getPersonid() + "pull_time", System.currentTimeMillis());

                }

                @Override
                public void OnEnd(String result) {
                    android.util.Log.d("T9", " pull success = " + result);
                    EyuPreference.I().putLong(user.getPersonid() + "pull_time", System.currentTimeMillis());
                }

            });
            boxManager.pullNotifyMessageList();

        }

    }

    /**
     * Runs off the calling thread. It returns true once the insert step is done, even if the
     * History step then fails.
     */
    private class ProcessTask extends AsyncTask<Message, Integer, Boolean> {
        Message message = null;

        @Override
        protected Boolean doInBackground(Message... params) {
            // Returning false here means onPostExecute posts no events.
            if (null == params || params.length == 0) {
                return false;
            }
            message = params[0];

            DaoSession daoSession = EyuApplication.I.getDaoSession();
            // 插入到消息表中
            MessageDao messageDao = daoSession.getMessageDao();
            QueryBuilder<Message> message_qb = messageDao.queryBuilder();
            message_qb.where(MessageDao.Properties.Type.eq(message.getType()), MessageDao.Properties.MsgId.eq(message.getMsgId()));

            if (message_qb.buildCount().count() == 0) {
                messageDao.insertOrReplaceInTx(message);
            }
            // 插入到时间线，每种类型只保存最新一条
            synchronized (lock1) {
                // Works on a copy so the type and sub-type changes below do not touch the Message
                // already written.
                Message history = message.clone();
                HistoryDao historyDao = daoSession.getHistoryDao();
                QueryBuilder<Message> qb = historyDao.queryBuilder();

                int type = history.getType();
                history.getSubType();
                // Only type 84 is changed: its original type is kept as the sub-type and the row
                // is stored as type 16. Every other type is matched by its own value, so History
                // holds one row per type.
                if (type == 80) {
                    qb.where(HistoryDao.Properties.Type.eq(type));
                } else if (type == 84) {
                    history.setSubType(String.valueOf(type));
                    //新确认的type 统一修改为16
                    type = 16;
                    history.setType(type);
                    qb.where(HistoryDao.Properties.Type.eq(type));
                } else if (type == 86) {
                    qb.where(HistoryDao.Properties.Type.eq(type));
                } else {
                    qb.where(HistoryDao.Properties.Type.eq(type));
                }
                try {
                    // unique() throws if more than one row matches; the catch only logs it, and
                    // the task still returns true.
                    Message his = qb.unique();
                    if (his == null) {
                        historyDao.insertOrReplaceInTx(history);
                    } else {
                        // Replaces the row when it holds the "default_msgid" placeholder or is
                        // older. Reusing its id makes the update overwrite that row; for example,
                        // a stored createTime of 100 is replaced by 200 but not by 50.
                        if ("default_msgid".equals(his.getMsgId()) || his.getCreateTime() < history.getCreateTime()) {
                            history.setId(his.getId());
                            historyDao.updateInTx(history);
                        }
                    }
                } catch (Exception e) {
                    android.util.Log.d("T9", "  e  = " + e.getMessage());
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Posts the history-update bundle first, then the "zhxy_msg_end" string.
            if (result != null && result) {
                Bundle bundle = new Bundle();
                bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
                bundle.putString("operate", "update");
                bundle.putString("table", "history");
                EventBus.getDefault().post(bundle);
                EventBus.getDefault().post("zhxy_msg_end");
            }
        }
    }

    private int getKeyValue(String key, String key1) {
        JSONObject jsonObject;
        int s = 0;
        if (!TextUtils.isEmpty(key)) {
            try {
                jsonObject = new JSONObject(key);
                if (null != jsonObject) {
                    s = jsonObject.getInt(key1);
                }
            } catch (JSONException e1) {
                Log.d("消息json异常");
            }
        }

        return s;
    }

}
