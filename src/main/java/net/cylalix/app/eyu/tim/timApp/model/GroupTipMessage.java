/*
 * Renders a group tips system message as one centred line of text instead of a chat bubble. Both
 * showMessage overloads hide the avatar, sender and bubble views and show the text built by
 * getSummary. getSummary picks a localized phrase by tips type and, for member events, prefixes
 * the member names. getName supplies each name, preferring the group name card over the user id.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.content.Context;
import android.view.View;

import com.blankj.utilcode.util.EmptyUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMMessage;

import java.util.Iterator;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapter;

public class GroupTipMessage extends Message {
    public GroupTipMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {//显示消息的
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(View.VISIBLE);
        viewHolder.systemMessage.setText(getSummary());
    }

    @Override
    public void showMessage(BaseViewHolder viewHolder, Context context) {
        // setGone here takes a visibility flag, so false hides the avatar, sender and bubble, and
        // true shows only the system text view.
        viewHolder.setGone(R.id.leftAvatar,false)
                .setGone(R.id.sender,false)
                .setGone(R.id.leftMessage,false)
                .setGone(R.id.systemMessage,true)
                .setText(R.id.systemMessage,getSummary());
    }
    @Override
    public String getSummary() {
        // The first element is cast straight to a tips element, so this class is only built for
        // messages whose element 0 is a group tips element.
        TIMGroupTipsElem tips = (TIMGroupTipsElem) message.getElement(0);
        String text = "";
        StringBuilder sb = new StringBuilder();
        // One iterator over the changed members is created up front and read only by the Join and
        // ModifyMemberInfo branches.
        Iterator<Map.Entry<String, TIMGroupMemberInfo>> iter = tips.getChangedGroupMemberInfo().entrySet().iterator();
        switch (tips.getTipsType()){
            case Join:
                // Each name is followed by a space, e.g. members with name cards "Ann" and ""
                // (user "u2") give "Ann u2 " before the added-member phrase.
                while (iter.hasNext()){
                    Map.Entry<String,TIMGroupMemberInfo> entry = iter.next();
                    sb.append(getName(entry.getValue()));
                    sb.append(" ");
                }
                text = sb + EyuApplication.I.getString(R.string.summary_group_mem_add);
                break;
            case Kick:
                // Only the first user in the list is named, and it is shown as the raw id, not a
                // name card.
                text = tips.getUserList().get(0) + EyuApplication.I.getString(R.string.summary_group_mem_kick);
                break;
            case SetAdmin:
            // Granting and removing admin share one generic phrase with no names.
            case CancelAdmin:
                text = EyuApplication.I.getString(R.string.summary_group_admin_change);
                break;
            case Quit:
                 // Three fallbacks in order: the operator's nickname in quotes, then a name found
                 // in the app user map, then the bare quit phrase.
                 if (tips.getOpUserInfo() !=null && !EmptyUtils.isEmpty(tips.getOpUserInfo().getNickName())){
                     text = "\"" + tips.getOpUserInfo().getNickName() + "\"" + EyuApplication.I.getString(R.string.summary_group_mem_quit);
                 }else if (!EmptyUtils.isEmpty(tips.getOpUser()) && tips.getOpUser().length()>6){
                     // The first six characters of the operator id are dropped to form the user
                     // map key, e.g. an id "abcdef123" is looked up as "123"; ids of six
                     // characters or fewer skip the lookup.
                     String imString = tips.getOpUser().substring(6);
                     if (EyuApplication.userMap.containsKey(imString)){
                         JyUser jyUser = EyuApplication.userMap.get(imString);
                         if (jyUser != null){
                             text = "\"" + jyUser.getName() + "\"" + EyuApplication.I.getString(R.string.summary_group_mem_quit);
                         }else {
                             text = EyuApplication.I.getString(R.string.summary_group_mem_quit);
                         }
                     }else {
                         text = EyuApplication.I.getString(R.string.summary_group_mem_quit);
                     }
                 }else {
                     text = EyuApplication.I.getString(R.string.summary_group_mem_quit);
                 }
                break;
            case ModifyGroupInfo:
                text = EyuApplication.I.getString(R.string.summary_group_info_change);
                break;
            case ModifyMemberInfo:
                while (iter.hasNext()){
                    Map.Entry<String,TIMGroupMemberInfo> entry = iter.next();
                    sb.append(getName(entry.getValue()));
                    sb.append(" ");
                }
                text = sb + EyuApplication.I.getString(R.string.summary_group_mem_modify);
                break;
        }
        // Tip types not handled above leave the summary as an empty string.
        return text;
    }

    @Override
    public void save() {

    }

    private String getName(TIMGroupMemberInfo info){
        // A blank name card falls back to the member's user id.
        return info.getNameCard().equals("") ? info.getUser() : info.getNameCard();
    }
}
