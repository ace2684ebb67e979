/*
 * Turns incoming instant messages into system notifications while the app is not in front, and can
 * also post a plain notification on demand. The single instance registers itself with MessageEvent
 * in its constructor. Each observed TIMMessage goes through update into PushNotify, which drops
 * messages by user settings, app state, conversation kind, message kind and per-discussion rules.
 * It then rate-limits sound and vibration, builds a title and body, and packs a JSON payload for
 * PushRedirectActivity. Both notification paths share the pushId counter, which reset clears along
 * with every posted notification.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.EmptyUtils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.tim.presentation.event.MessageEvent;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.CustomMessage;
import net.cylalix.app.eyu.tim.timApp.model.GroupTipMessage;
import net.cylalix.app.eyu.tim.timApp.model.InteractiveClassItem;
import net.cylalix.app.eyu.tim.timApp.model.Message;
import net.cylalix.app.eyu.tim.timApp.model.MessageFactory;
import net.cylalix.app.eyu.tim.timApp.model.NomalConversation;
import net.cylalix.app.eyu.tim.timApp.model.PerformanceNoticeItem;
import net.cylalix.app.eyu.tim.timApp.model.WorkMsgItem;
import net.cylalix.app.eyu.tim.timApp.ui.PushRedirectActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.utils.TipHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送
 */
public class PushUtil implements Observer{

    private static final String TAG = PushUtil.class.getSimpleName();
    private static int pushNum = 0;


    /**
     * Created during class initialization, so the observer registration in the constructor happens
     * the first time PushUtil is used, not only when getInstance is called.
     */
    private static PushUtil instance = new PushUtil();
    /**
     * Serves as both the notification id and the PendingIntent request code. Each post increments
     * it, so notifications stack instead of replacing one another.
     */
    private int pushId = 10000;

    private PushUtil() {
        MessageEvent.getInstance().addObserver(this);
    }

    public static PushUtil getInstance() {
        return instance;
    }

    /**
     * Returns silently at the first filter that fails; only messages that pass every filter reach
     * the notification code at the end.
     */
    private void PushNotify(TIMMessage msg) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        //获取本地通知设置
        boolean isPushAllow = EyuPreference.I().getBoolean("PushSetUp", true);
        // Requires the PushSetUp preference (default true) and the app judged not in foreground.
        // The message must be in a group or one-to-one conversation, not sent by this user, and
        // have a receive option other than receive-without-notify.
        if (msg != null && isPushAllow && !isRunningForeground() &&
                (msg.getConversation().getType() == TIMConversationType.Group || msg.getConversation().getType() == TIMConversationType.C2C)
                && !msg.isSelf()
                && msg.getRecvFlag() != TIMGroupReceiveMessageOpt.ReceiveNotNotify) {
            if (MessageFactory.getMessage(msg) instanceof GroupTipMessage) {
                return;
            }
            if (MessageFactory.getMessage(msg) instanceof CustomMessage) {
                CustomMessage customMessage = (CustomMessage) MessageFactory.getMessage(msg);
                // Custom messages of these four types produce no notification; other custom types
                // go on to the group rules and the switch below.
                if (customMessage != null && (customMessage.getType() == CustomMessage.Type.TYPING
                        || customMessage.getType() == CustomMessage.Type.PAUSE
                        || customMessage.getType() == CustomMessage.Type.SETTIME
                        || customMessage.getType() == CustomMessage.Type.OPENGROUP)) {
                    return;
                }
            }
            // 屏蔽群聊消息
            if (msg.getConversation().getType() == TIMConversationType.Group) {
                ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
                // The group is matched by a discussion id equal to the conversation peer. If
                // several rows match, only the first is used; if none match, the message is shown.
                List<ClassMessageBean> list = classMessageBeanDao.queryBuilder().where(ClassMessageBeanDao.Properties.DiscussionId.eq(msg.getConversation().getPeer())).list();
                if (list!=null&&!list.isEmpty()){
                    ClassMessageBean classMessageBean = list.get(0);

                    if ("1".equals(classMessageBean.disturb)){
                        //明确配置了免打扰，屏蔽消息
                        return;
                    }

                    if ("1".equals(classMessageBean.isOpenDiscussion)){
                        //明确配置了开放讨论，不屏蔽消息
                    }else{
                        //默认 非自己发布、也非发布者发送的消息,则返回
                        if (jyUser!=null&&!jyUser.getPersonid().equals(classMessageBean.publishId)) {
                            if (msg != null&&!msg.getSender().substring(6).equals(classMessageBean.publishId)){
                                return;
                            }
                        }
                    }

                }else{
                    //讨论组不存在，则默认展示 不处理
                }
            }


            String summaryStr = "";
            Message message = MessageFactory.getMessage(msg);
            if (jyUser!=null) {
                boolean isSoundAllow = EyuPreference.I().getBoolean("isNotifySoundAllow", false);
                boolean isShakeAllow = EyuPreference.I().getBoolean("isNotifyShakeAllow", false);
                long interval = EyuPreference.I().getLong(jyUser.getPersonid() + "sound_interval", 0);
                // Sound and vibration fire at most once per 1.5 seconds per user. With the last
                // alert at t, a message at t+1000 ms is silent and leaves the stored time
                // unchanged, while one at t+2000 ms alerts and stores t+2000. The time is stored
                // even when both alerts are switched off, and the notification itself is posted
                // either way.
                if (System.currentTimeMillis() - interval > 1500 || interval == 0) {
                    if (isSoundAllow) {
                        TipHelper.play(EyuApplication.context);
                    }
                    if (isShakeAllow) {
                        TipHelper.vibrator(EyuApplication.context, false);
                    }
                    EyuPreference.I().putLong(jyUser.getPersonid() + "sound_interval", System.currentTimeMillis());
                }
            }
            // If getting the sender's nickname fails for any reason, the title stays empty.
            try {
                summaryStr = message.getMessage().getSenderProfile().getNickName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String contentStr = message.getSummary();

            if (message instanceof CustomMessage) {
                CustomMessage ccustom = (CustomMessage) message;
                // Only these four custom types change the title and body; other types keep the
                // nickname and summary.
                switch (ccustom.getType()) {
                    case CREATE:
                        String summary = message.getSummary();
                        if (!EmptyUtils.isEmpty(summary)) {
                            // A CREATE summary is split on "-". For "Ann-Math" the title becomes
                            // "Ann" plus the discussion-started suffix, and the body becomes
                            // "Math".
                            String[] strs = summary.split("-");
                            summaryStr = strs[0] + "发起了讨论";
                            contentStr = strs[1];
                        }
                        break;
                    case WORK: {
                        summaryStr = "作业消息";
                        WorkMsgItem item = WorkMsgItem.convert(ccustom, jyUser);
                        if (item != null) {
                            contentStr = item.desc;
                        } else {
                            contentStr = "点击查看作业详情";
                        }
                        break;
                    }
                    case CLASS: {
                        InteractiveClassItem item = InteractiveClassItem.convert(ccustom);
                        summaryStr = "课堂记录";
                        if (item != null && item.msg != null && !item.msg.isEmpty()) {
                            contentStr = item.msg.get(0).getTitle();
                        } else {
                            contentStr = "点击查看互动课堂详情";
                        }
                        break;
                    }
                    case NOTICE_1: {
                        summaryStr = "成绩通知";
                        PerformanceNoticeItem item = PerformanceNoticeItem.convert(ccustom);
                        if (item != null) {
                            contentStr = item.title;
                        } else {
                            contentStr = "点击查看成绩详情";
                        }
                        break;
                    }
                }
            }

            Log.d(TAG, "recv msg " + contentStr);

            NotificationManager mNotificationManager = (NotificationManager) EyuApplication.I.getSystemService(EyuApplication.I.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(EyuApplication.I);
            TIMConversation conversation = msg.getConversation();
            Intent notificationIntent = new Intent(EyuApplication.I, PushRedirectActivity.class);
            // Routing codes for the redirect screen: 2 for a group, with the group peer as id; 1
            // for a normal one-to-one chat, with the peer id; 3 for class, notice or homework
            // chats, with the id replaced by a fixed key; and -1 for anything else.
            int type = -1;
            String id = conversation.getPeer();
            if (conversation.getType() == TIMConversationType.Group) {
                type = 2;
            } else if (conversation.getType() == TIMConversationType.C2C) {
                NomalConversation nomalConversation = new NomalConversation(conversation);
                switch (nomalConversation.getCustomC2CType()) {
                    case NORMAL:
                        type = 1;
                        break;
                    case CLASS:
                    case NOTICE:
                    case HOMEWORK:
                        // The three case labels share one body, so the exact type is checked again
                        // to pick the key.
                        if (nomalConversation.getCustomC2CType() == NomalConversation.CustomC2CType.HOMEWORK) {
                            id = "studentwork";
                        } else if (nomalConversation.getCustomC2CType() == NomalConversation.CustomC2CType.CLASS) {
                            id = "mobilecourse";
                        } else {
                            id = "notice";
                        }
                        type = 3;
                        break;
                }
            }
            // The payload is a one-element array whose object holds "ext" as a JSON string, not a
            // nested object. For group g1 from Ann it is
            // [{"ext":"{\"TIM\":{\"type\":2,\"id\":\"g1\",\"title\":\"Ann\"}}"}]. If building it
            // throws, an empty string is sent.
            String data = "";
            try {

                JSONObject jsonObject = new JSONObject();

                JSONObject TIMObj = new JSONObject();
                JSONObject extObj = new JSONObject();
                extObj.put("type", type);
                extObj.put("id", id);
                extObj.put("title", summaryStr);

                TIMObj.put("TIM", extObj);
                jsonObject.put("ext", TIMObj.toString());

                JSONArray jsonArray = new JSONArray();
                jsonArray.put(0, jsonObject);

                data = jsonArray.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            notificationIntent.putExtra("data", data);
            // The id is incremented first, so the first id used after construction is 10001. It
            // is also the request code, so each notification keeps its own "data".
            pushId += 1;
            PendingIntent intent = PendingIntent.getActivity(EyuApplication.I, pushId,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Converts emoji tags in the body; an empty body comes back as null.
            String tickerStr = replaceEmoji(contentStr);

            mBuilder.setContentTitle(summaryStr)
                    .setContentText(tickerStr).setContentIntent(intent).setTicker(summaryStr + ":" + tickerStr)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_launcher);
            Notification notify = mBuilder.build();
            // FLAG_AUTO_CANCEL removes the notification once the user taps it.
            notify.flags |= Notification.FLAG_AUTO_CANCEL;
            mNotificationManager.notify(pushId, notify);

        }
    }

    public static void resetPushNum() {
        pushNum = 0;
    }

    /**
     * 重置通知栏标识
     */
    public void reset() {
        // Cancels every notification this app has posted and restarts the counter, so the next
        // notification from either PushNotify uses id 2.
        NotificationManager nmanager = (NotificationManager) EyuApplication.I.getSystemService(EyuApplication.I.NOTIFICATION_SERVICE);
        nmanager.cancelAll();
        pushId = 1;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Ignores updates from other observables and arguments that are not messages.
        if (o instanceof MessageEvent && arg instanceof TIMMessage) {
            TIMMessage msg = (TIMMessage) arg;
            if (msg != null) {
                PushNotify(msg);
            }
        }
    }

    /**
     * 判断app是否在前台
     *
     * @return
     */
    public boolean isRunningForeground() {

        // Returns true only when the top activity name contains the app's package prefix and is
        // neither the login nor the launch screen. The package name is only checked for null. A
        // null top activity counts as background, so notifications are posted.
        String currentPackageName = getPackageName(EyuApplication.context);
        String topActivityName = getTopActivityName(EyuApplication.context);
        // 登录页和启动页视为在后台
        if (currentPackageName != null && topActivityName != null
                && topActivityName.contains("net.cylalix.app.eyu")
                && !"net.cylalix.app.eyu.ui.LoginNewActivity".equals(topActivityName)
                && !"net.cylalix.app.eyu.ui.LaunchActivity".equals(topActivityName)) {
            System.out.println("---> isRunningForeGround");
            return true;
        } else {
            System.out.println("---> isRunningBackGround");
            return false;
        }
    }

    /**
     * 获取栈顶Activity的名称
     *
     * @param mContext
     * @return
     */
    public String getTopActivityName(Context mContext) {
        String topActivityClassName = null;
        ActivityManager activityManager = (ActivityManager) (mContext.getSystemService(android.content.Context.ACTIVITY_SERVICE));
        // Reads only the first running task. Its top activity class name is returned, or null when
        // the list is empty.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            ComponentName f = runningTaskInfos.get(0).topActivity;
            topActivityClassName = f.getClassName();
        }
        return topActivityClassName;
    }

    /**
     * 获取当前app的 packagename
     *
     * @param context
     * @return
     */
    public String getPackageName(Context context) {
        String packageName = context.getPackageName();
        return packageName;
    }

    /**
     * Each tag "[emoji_N]" is replaced with emoticonDataS[N-1], so "[emoji_3]" becomes entry 2.
     * String.replace swaps every copy of a tag, so repeated tags are all converted.
     */
    private String replaceEmoji(String content){
        if (TextUtils.isEmpty(content)){
            return null;
        }else{
            Pattern emoji = Pattern.compile(
                    "\\[emoji_(\\d+)\\]");
            Matcher emojiMatcher = emoji.matcher(content);
            List<String> lisit = new ArrayList<>();
            List<Integer> index = new ArrayList<>();
            while (emojiMatcher.find()) {
                try {
                    String str = content.substring(emojiMatcher.start(), emojiMatcher.end());
                    String strlist[] = str.replace("[", "").replace("]", "").split("_");
                    lisit.add(str);
                    // A number too large for an int throws here; the tag is skipped and stays as
                    // text.
                    index.add(Integer.parseInt(strlist[1]) - 1);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            for (int i = 0; i < index.size(); i++) {
                int startIndex = index.get(i);
                // Indices outside the array, including those from "[emoji_0]", leave the tag
                // unchanged.
                if (startIndex < 0 || startIndex >= EmoticonUtil.emoticonDataS.length) {
                    continue;
                }
                content = content.replace(lisit.get(i),
                        EmoticonUtil.emoticonDataS[startIndex]);
            }
            return content;
        }
    }

    //自定义显示一条通知
    public void PushNotify(String title, String desc) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        //获取本地通知设置
        boolean isPushAllow = EyuPreference.I().getBoolean("PushSetUp", true);

        if (isPushAllow) {

            if (jyUser != null) {
                boolean isSoundAllow = EyuPreference.I().getBoolean("isNotifySoundAllow", false);
                boolean isShakeAllow = EyuPreference.I().getBoolean("isNotifyShakeAllow", false);
                long interval = EyuPreference.I().getLong(jyUser.getPersonid() + "sound_interval", 0);
                if (System.currentTimeMillis() - interval > 1500 || interval == 0) {
                    if (isSoundAllow) {
                        TipHelper.play(EyuApplication.context);
                    }
                    if (isShakeAllow) {
                        TipHelper.vibrator(EyuApplication.context, false);
                    }
                    EyuPreference.I().putLong(jyUser.getPersonid() + "sound_interval", System.currentTimeMillis());
                }
            }

            NotificationManager mNotificationManager = (NotificationManager) EyuApplication.I.getSystemService(EyuApplication.I.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(EyuApplication.I);

            Intent notificationIntent = new Intent(EyuApplication.I, MainActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
            // PendingIntent that opens MainActivity in a new task.
            PendingIntent intent = PendingIntent.getActivity(EyuApplication.I, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentTitle(EmptyUtils.isEmpty(title)?EyuApplication.I.getString(R.string.app_name):title)
                    .setContentText(desc)
                    .setContentIntent(intent)
                    .setTicker(desc)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_launcher);

            Notification notify = mBuilder.build();
            notify.flags |= Notification.FLAG_AUTO_CANCEL;
            // Shares the counter with the message path, so each post gets a fresh id rather than
            // replacing an earlier one.
            pushId += 1;
            mNotificationManager.notify(pushId, notify);

        }
    }
}
