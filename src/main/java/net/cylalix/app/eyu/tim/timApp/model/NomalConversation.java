/*
 * Adapts an SDK conversation for the conversation list and sorts it by peer id into one of four
 * kinds. Three fixed peers (homework, class record and notice) get fixed names, icons, target
 * screens, unread counts read from a local database and summaries parsed from their last custom
 * message. All other conversations use SDK data: drafts, unread counts, and group or friend
 * profiles for names. setLastMessage should be called before summaries, times or navigation are
 * needed, since those read lastMessage.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.content.Context;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.MsgUnreadBeanDao;
import net.cylalix.app.eyu.tim.timApp.ui.ChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.PerformanceNoticeActivity;
import net.cylalix.app.eyu.tim.timApp.ui.WorkMsgListActivity;
import net.cylalix.app.eyu.ui.message.InteractiveClassActivity;

import org.json.JSONObject;

//会话基类
public class NomalConversation extends Conversation {

    /**
     * The user captured at construction, passed to WorkMsgItem.convert when building the homework
     * summary.
     */
    JyUser jyUser;
    private TIMConversation conversation;
    /**
     * Null until setLastMessage. The normal-kind summary and time methods treat null as empty or
     * 0, but the special-kind helpers cast it to CustomMessage.
     */
    private Message lastMessage;
    private CustomC2CType customC2CType;

    public CustomC2CType getCustomC2CType() {
        return customC2CType;
    }

    public enum CustomC2CType {
        HOMEWORK, NORMAL, CLASS, NOTICE
    }

    public NomalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        type = conversation.getType();
        identify = conversation.getPeer();
        jyUser = EyuApplication.I.getJyUser();



        // Exact peer-id match. Any other peer, including every group id, becomes NORMAL.
        switch (identify) {
            case "studentwork":
                customC2CType = CustomC2CType.HOMEWORK;
                break;
            case "mobilecourse":
                customC2CType = CustomC2CType.CLASS;
                break;
            case "notice":
                customC2CType = CustomC2CType.NOTICE;
                break;
            default:
                customC2CType = CustomC2CType.NORMAL;
        }
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    //会话图像
    @Override
    public int getAvatar() {
        // A normal one-to-one chat returns 0, meaning no fixed drawable. Groups share one icon,
        // and any other conversation type also returns 0.
        switch (type) {
            case C2C:
                switch (customC2CType) {
                    case HOMEWORK:
                        return R.drawable.work_msg_icon;
                    case CLASS:
                        return R.drawable.main_interclass_icon;
                    case NOTICE:
                        return R.drawable.main_chengji_ico;
                    default:
                        return 0;
                }
            case Group:
                return R.drawable.head_group;
        }
        return 0;
    }

    //跳转到聊天详情
    @Override
    public void navToDetail(Context context) {
        // The special kinds open their dedicated screens. A normal conversation opens the chat
        // screen with a display title.
        switch (customC2CType) {
            case HOMEWORK:
                WorkMsgListActivity.launchSelf(context);
                break;
            case CLASS:
                InteractiveClassActivity.launchSelf(context, whenInteractiveClassTitle());
                break;
            case NOTICE:
                PerformanceNoticeActivity.launchSelf(context);
                break;
            case NORMAL:
            default:
                String nameString = "";
                try {
                    // The chat title is the sender's nickname when the last message is incoming.
                    // For an own last message in a one-to-one chat, it is the user-map name found
                    // under the peer id without its first six characters. Any exception, such as a
                    // missing last message or profile, is caught and leaves the title empty.
                    // Groups use getName instead.
                    if (!lastMessage.message.isSelf()) {
                        nameString = lastMessage.getMessage().getSenderProfile().getNickName();
                    } else {
                        if (type == TIMConversationType.C2C) {//设置为对方用户名
                            if (EyuApplication.userMap.containsKey(identify.substring(6))) {
                                JyUser user = EyuApplication.userMap.get(identify.substring(6));
                                nameString = user.getName();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ChatActivity.navToChat(context, identify, type == TIMConversationType.Group ? getName() : nameString, type, null);
        }
    }

    public static void setUnReadCount(final String pusher, final int count) {
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    //获取会话信息摘要
    @Override
    public String getLastMessageSummary() {
        switch (customC2CType) {
            case HOMEWORK:
                return whenHomeWork();
            case CLASS:
                return whenInteractiveClassSubTitle();
            case NOTICE:
                return whenNotice();
            case NORMAL:
            default:
                TIMConversationExt ext = new TIMConversationExt(conversation);
                // A draft wins only when it is newer than the last message. With the last message
                // at 1000 and the draft at 1050, the draft label plus the draft text is shown.
                // With the draft at 1000 or earlier, the last message summary is shown.
                if (ext.hasDraft()) {
                    TextMessage message = new TextMessage(ext.getDraft());
                    return (lastMessage != null && lastMessage.getMessage().timestamp() >= ext.getDraft().getTimestamp()) ?
                            lastMessage.getSummary() : EyuApplication.I.getString(R.string.conversation_draft) + message.getSummary();
                } else {
                    return lastMessage == null ? "" : lastMessage.getSummary();
                }
        }
    }

    //获取会话名称
    @Override
    public String getName() {
        // Writes the inherited name field as well as returning it. A group name falls back from
        // the group cache to the SDK group name, then to the raw id.
        switch (customC2CType) {
            case HOMEWORK:
                name = "作业提醒";
                break;
            case CLASS:
                name = "课堂记录";
                break;
            case NOTICE:
                name = "成绩通知";
                break;
            case NORMAL:
            default:
                if (type == TIMConversationType.Group) {
                    name = GroupInfo.getInstance().getGroupName(identify);
                    if (name.equals(""))
                        name = conversation.getGroupName();
                    if (name.equals(""))
                        name = identify;
                } else {
                    FriendProfile profile = FriendshipInfo.getInstance().getProfile(identify);
                    // A friend without a cached profile is shown by peer id.
                    name = profile == null ? identify : profile.getName();
                }
        }
        return name;
    }

    //获取会话未读数
    @Override
    public long getUnreadNum() {
        net.cylalix.app.eyu.recast.db.greendao.MsgUnreadBeanDao unreadBeanDao;
        List<MsgUnreadBean> list;
        // For the special kinds, the count is read from the local table row whose pusher equals
        // the peer id, using the first match, or 0 when no row exists. Normal conversations ask
        // the SDK. A null conversation gives 0.
        if (conversation != null) {
            switch (customC2CType) {
                case HOMEWORK:
                case CLASS:
                case NOTICE:
                    String pusher;
                    if (customC2CType == CustomC2CType.HOMEWORK) {
                        pusher ="studentwork";
                    } else if (customC2CType == CustomC2CType.CLASS) {
                        pusher = "mobilecourse";
                    } else {
                        pusher = "notice";
                    }
                    unreadBeanDao = DbManager.getDaoSession(EyuApplication.I).getMsgUnreadBeanDao();
                    list = unreadBeanDao.queryBuilder().where(MsgUnreadBeanDao.Properties.MsgPusher.eq(pusher)).list();
                    return (list == null || list.isEmpty()) ?0 : list.get(0).unReadCount;

                case NORMAL:
                default:
                    TIMConversationExt ext = new TIMConversationExt(conversation);
                    return ext.getUnreadMessageNum();
            }
        }
        return 0;
    }

    //将该会话的消息标记为已读
    @Override
    public void readAllMessage() {
        if (conversation != null) {
            TIMConversationExt ext = new TIMConversationExt(conversation);
            ext.setReadMessage(null, null);
        }
    }


    @Override
    public long getLastMessageTime() {
        // Same draft-versus-last-message rule as the summary, but returns the newer timestamp.
        // With neither a draft nor a last message, it returns 0.
        TIMConversationExt ext = new TIMConversationExt(conversation);
        if (ext.hasDraft()) {
            return (lastMessage != null && lastMessage.getMessage().timestamp() >= ext.getDraft().getTimestamp()) ?
                    lastMessage.getMessage().timestamp() : ext.getDraft().getTimestamp();
        } else {
            return lastMessage == null ? 0 : lastMessage.getMessage().timestamp();
        }
    }

    public TIMConversationType getType() {
        return conversation.getType();
    }


    private String whenHomeWork() {
        // Requires the last message to be a CustomMessage. When the converter yields null, the
        // summary is empty.
        CustomMessage customMessage = (CustomMessage) lastMessage;
        WorkMsgItem workMsgItem = WorkMsgItem.convert(customMessage, jyUser);
        return workMsgItem == null ? "" : workMsgItem.desc;
    }


    /**
     * 显示标题 ，最新上课名称
     */
    private String whenInteractiveClassTitle() {
        CustomMessage customMessage = (CustomMessage) lastMessage;
        InteractiveClassItem interItem = InteractiveClassItem.convert(customMessage);
        return interItem == null ? "" : interItem.categoryname;
    }

    /**
     * 显示副标题。
     */
    private String whenInteractiveClassSubTitle() {
        CustomMessage customMessage = (CustomMessage) lastMessage;
        InteractiveClassItem interItem = InteractiveClassItem.convert(customMessage);
        // The subtitle is the first entry's title, or empty when the item or its list is missing
        // or empty.
        return interItem == null || interItem.msg == null || interItem.msg.isEmpty() ? "" : interItem.msg.get(0).getTitle();
    }


    private String whenNotice() {
        String ret = "";
        try {
            CustomMessage customMessage = (CustomMessage) lastMessage;
            String data = customMessage.getData();
            String actionParam = new JSONObject(data).optString("actionParam");
            // Only action type 9 produces a title. Other types, a parse failure or a non-custom
            // last message all leave the empty string.
            final int type = new JSONObject(actionParam).optInt("type");
            switch (type) {
                case 9:
                    PerformanceNoticeItem noticeItem = PerformanceNoticeItem.convert(customMessage);
                    ret = noticeItem.title;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;

    }


}
