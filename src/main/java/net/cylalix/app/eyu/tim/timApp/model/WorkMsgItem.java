/*
 * Turns an IM custom message into a display-ready work notification. The message's JSON payload
 * carries an "actionParam" string that is parsed again as JSON, and its top-level fields and its
 * nested "msg" fields are copied into a record of public fields. getWorkContent then uses the
 * category and the user's role to build a title and a description. The read flag comes from the
 * message's own custom string, not from the payload, and the item keeps the original TIMMessage
 * and its timestamp.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.text.TextUtils;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageExt;

import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.UserType;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkMsgItem {
    public String msgid;
    public int category;//消息类型
    public String headiconid;
    public String headiconurl;
    public String workid;
    public String workiconurl;
    public String resourceid;
    public String desc;//消息展示描述
    public String msgdesc;//消息描述
    public String subtype;//业务类型
    public String realname;//发送人
    public long sendtime;
    public boolean isRead;//是否已读
    /**
     * Stays 0 until convert sets it from the IM message timestamp.
     */
    public long msgTime = 0;
    public String title;
    /**
     * convert always sets this to true.
     */
    public boolean hasTime;
    public String catagoryname;
    public String cid;
    public String coursename;
    public String answertype;
    public String answerdesc;
    public String jobcontforshort;
    /**
     * Holds the sender's "fromid" from actionParam.
     */
    public String persionId;
    public Long id;
    public TIMMessage message;

    /**
     * Always returns a non-null item, because the item is created first. Any exception is
     * swallowed, so fields set before a failure keep their values and the rest stay at their
     * defaults.
     */
    public static WorkMsgItem convert(CustomMessage customMessage, JyUser user) {
        WorkMsgItem item = null;
        try {
            item = new WorkMsgItem();
            TIMMessage message = customMessage.getMessage();
            TIMMessageExt timMessageExt = new TIMMessageExt(message);
            String data = customMessage.getData();
            // actionParam is a JSON string nested inside data. A missing or empty value makes the
            // second JSONObject constructor throw, which ends the conversion early.
            JSONObject jsonObject = new JSONObject(data);
            String actionParam = jsonObject.optString("actionParam");
            JSONObject paramsObj = new JSONObject(actionParam);
            String msgid = paramsObj.optString("msgid");
            String fromid = paramsObj.optString("fromid");
            String realname = paramsObj.optString("realname");
            long sendtime = paramsObj.optLong("sendtime");
            // optJSONObject returns null when "msg" is absent. The next call then throws a
            // NullPointerException, which the outer handler catches.
            JSONObject msgObj = paramsObj.optJSONObject("msg");
            String msgdesc = msgObj.optString("msgdesc");//消息描述
            int category = msgObj.optInt("catagoryid");
            String catagoryname = msgObj.optString("catagoryname");
            String coursename = msgObj.optString("coursename");
            String headiconid = msgObj.optString("headiconid");
            String headiconurl = msgObj.optString("headiconurl");
            String workid = msgObj.optString("workid");
            String workiconurl = msgObj.optString("workiconurl");
            // The payload key is "resourceId" with a capital I, unlike the field name.
            String resourceId = msgObj.optString("resourceId");
            String subtype = msgObj.optString("subtype");
            String cid = msgObj.optString("cid");
            String answertype = msgObj.optString("answertype");
            String answerdesc = msgObj.optString("answerdesc");
            String jobcontforshort = msgObj.optString("jobcontforshort");

            // user must be non-null. Its user type chooses between the parent wording and the
            // direct wording.
            String[] messageContent = getWorkContent(msgdesc, category, realname,user.getUsertype());

            item.msgid = msgid;
            item.category = category;
            item.catagoryname = catagoryname;
            item.msgdesc = msgdesc;
            item.headiconid = headiconid;
            item.headiconurl = headiconurl;
            item.workid = workid;
            item.workiconurl = workiconurl;
            item.resourceid = resourceId;
            item.subtype = subtype;
            item.realname = realname;
            item.sendtime = sendtime;
            item.cid = cid;
            item.coursename = coursename;
            item.answertype = answertype;
            item.answerdesc = answerdesc;
            item.jobcontforshort = jobcontforshort;
            item.persionId = fromid;

            // The read state sits in the message's local custom string. If that string is missing
            // or not JSON, isRead stays false and the conversion goes on.
            String customStr = timMessageExt.getCustomStr();
            boolean isRead = false;
            try {
                JSONObject object = new JSONObject(customStr);
                isRead = object.optBoolean("isRead");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            item.isRead = isRead;
            item.title = messageContent[0];
            item.desc = messageContent[1];
            item.hasTime = true;
            // This is the IM message's own timestamp, separate from the payload's sendtime.
            item.msgTime = message.timestamp();
            item.message = message;

        } catch (Exception e) {

        }

        return item;
    }

    /**
     * Returns a two-element array of title and description. For example, category 5 with the
     * PARENT user type, msgdesc "Good" and realname "A" gives the title 刚刚批阅了您孩子的作业 and the
     * description A批阅了您孩子的作业："Good",赶紧去看看吧.
     */
    private static String[] getWorkContent(String msgdesc, int category, String realname, String userType) {

        String title = "";
        // categories without their own text keep the original description
        String desc = msgdesc;
        switch (category) {
            case 1://批阅
            case 5:
            case 9:
                // A null or empty userType counts as non-parent and gets the 你 wording.
                if (!TextUtils.isEmpty(userType) && userType.equals(UserType.PARENT.toString()))
                    title = "刚刚批阅了您孩子的作业";
                else
                    title = "刚刚批阅了你的作业";
                // The literal text "null" is handled like an empty description, so it never
                // appears quoted in desc.
                if (!TextUtils.isEmpty(msgdesc) && !msgdesc.equals("null")) {
                    if (!TextUtils.isEmpty(userType) && userType.equals(UserType.PARENT.toString()))
                        desc = realname + "批阅了您孩子的作业：\"" + msgdesc + "\",赶紧去看看吧";
                    else
                        desc = realname + "批阅了你的作业：\"" + msgdesc + "\",赶紧去看看吧";
                } else {
                    if (!TextUtils.isEmpty(userType) && userType.equals(UserType.PARENT.toString()))
                        desc = realname + "批阅了您孩子的作业：赶紧去看看吧";
                    else
                        desc = realname + "批阅了你的作业：赶紧去看看吧";
                }
                break;
            // The reminder categories set only a title, so desc stays msgdesc.
            case 2://催作业
            case 6:
            case 7:
                title = "刚刚催作业啦";
                break;
            // The new-work categories also set only a title.
            case 3://新作业消息
            case 4:
            case 8:
                title = "刚刚布置了新作业";
                break;
            // For likes, desc is replaced outright and does not include msgdesc.
            case 91://赞
            case 92:
            case 93:
                if (!TextUtils.isEmpty(userType) && userType.equals(UserType.PARENT.toString())) {
                    title = "刚刚赞了您孩子的作业";
                    desc = realname + "赞了您孩子的作业，赶紧去看看吧";
                } else {
                    title = "刚刚赞了你的作业";
                    desc = realname + "赞了你的作业，赶紧去看看吧";
                }
                break;
            // Category 95 sets only a title and keeps msgdesc as desc.
            case 95:
                title = "刚刚通知你订正作业,请修改后重新提交";
                break;
            // Any other category returns an empty title.
            default:
                break;
        }
        return new String[]{title, desc};
    }


}
