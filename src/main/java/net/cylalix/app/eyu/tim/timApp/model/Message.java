/*
 * Wraps one instant-messaging SDK message and draws it into a chat row, with each drawing method
 * written twice: once for ChatAdapter.ViewHolder fields and once for the multi-type adapter's
 * BaseViewHolder. Subclasses supply the content through showMessage and getSummary, while this
 * base picks the left or right bubble, fills the sender label and shows the send state. It also
 * swaps a revoked message for a one-line notice and decides whether a time header appears.
 * setHasTime must run before getBubbleView, because the header's visibility reads hasTime.
 * getItemType supplies the adapter's layout key.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;

import de.hdodenhof.circleimageview.CircleImageView;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.TimeUtil;

//消息父类
public abstract class Message implements MultiItemEntity {

    protected final String TAG = Message.class.getSimpleName();

    /**
     * Whether this row shows a time header above the bubble. Only setHasTime changes it, so it
     * stays false until that is called.
     */
    private boolean hasTime = false;

    private String desc;
    /**
     * Zero means getItemType derives the type from the sender; any other value is returned
     * unchanged as the item type.
     */
    public int viewType;

    //展示消息
    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    public abstract void showMessage(BaseViewHolder baseViewHolder, Context context);

    //获取消息摘要
    public abstract String getSummary();

    public abstract void save();

    /**
     * Package-private, so same-package classes such as the conversation model read it directly.
     * Every method here dereferences it without a null check.
     */
    TIMMessage message;


    public TIMMessage getMessage() {
        return message;
    }

    /**
     * 获取消息view
     */
    public RelativeLayout getBubbleView(ChatAdapter.ViewHolder viewHolder) {
        // The time text is always filled in, and only its visibility follows hasTime. The tag
        // records which message currently owns this row.
        viewHolder.systemMessage.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        viewHolder.systemMessage.setText(TimeUtil.getChatTimeStr(message.timestamp()));
        viewHolder.systemMessage.setTag(R.id.systemMessage, Message.this);
        // Own messages use the right panel and return its bubble. Everything else uses the left
        // panel, and only group chats show a sender label there.
        if (message.isSelf()) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.VISIBLE);
            return viewHolder.rightMessage;
        } else {
            viewHolder.leftPanel.setVisibility(View.VISIBLE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            // The sender label is filled in this order: the group name card, then the profile
            // nickname, and only when both are empty, an asynchronous lookup.
            if(message.getConversation().getType() == TIMConversationType.Group) {
                viewHolder.sender.setVisibility(View.VISIBLE);
                viewHolder.sender.setTag(R.id.sender, Message.this);
                String name = "";
                if (message.getSenderGroupMemberProfile() != null) {
                    name = message.getSenderGroupMemberProfile().getNameCard();
                    viewHolder.sender.setText(name);
                }
                if (name.equals("") && message.getSenderProfile() != null) {
                    name = message.getSenderProfile().getNickName();
                    viewHolder.sender.setText(name);
                }
                // The lookup uses the sender id with its first six characters dropped; a
                // 10-character id gives a 4-character person id. The label is blanked while the
                // lookup runs.
                if(name.equals("") && !EmptyUtils.isEmpty(message.getSender()) && message.getSender().length()>6){//个人id
                    String personId = message.getSender().substring(6);
                    viewHolder.sender.setText("");
                    ChatUtils.getInstance().getUserInfo(personId, new ChatUtils.CallBack<JyUser>() {
                        @Override
                        public void doNext(JyUser data) {
                            // By callback time the recycled row may show another message, so a tag
                            // mismatch discards the result. A null user falls back to the raw
                            // sender id.
                            if (viewHolder.sender.getTag(R.id.sender) != Message.this) return;
                            if(data!=null){
                                viewHolder.sender.setText(data.getName());
                            }else {
                                viewHolder.sender.setText(message.getSender());
                            }
                        }
                    });
                }
            }else {
                viewHolder.sender.setVisibility(View.GONE);
            }
            return viewHolder.leftMessage;
        }
    }


    public RelativeLayout getBubbleView(BaseViewHolder holder) {
        // In this library, setGone(id, true) makes the view visible and false hides it. Left and
        // right panels are not toggled here, because the item type already chose a layout.
        holder.setGone(R.id.systemMessage, hasTime).setText(R.id.systemMessage, TimeUtil.getChatTimeStr(message.timestamp()));
        holder.getView(R.id.systemMessage).setTag(R.id.systemMessage, Message.this);
        if (message.isSelf()) {
            return holder.getView(R.id.rightMessage);
        } else {
            if(message.getConversation().getType() == TIMConversationType.Group) {
                holder.setGone(R.id.sender,true);
                holder.getView(R.id.sender).setTag(R.id.sender, Message.this);
                String name = "";
                if (message.getSenderGroupMemberProfile() != null) {
                    name = message.getSenderGroupMemberProfile().getNameCard();
                    holder.setText(R.id.sender,name);
                }
                if (name.equals("") && message.getSenderProfile() != null) {
                    name = message.getSenderProfile().getNickName();
                    holder.setText(R.id.sender,name);
                }
                if(name.equals("") && !EmptyUtils.isEmpty(message.getSender()) && message.getSender().length()>6){//个人id
                    String personId = message.getSender().substring(6);
                    holder.setText(R.id.sender,"");
                    ChatUtils.getInstance().getUserInfo(personId, new ChatUtils.CallBack<JyUser>() {
                        @Override
                        public void doNext(JyUser data) {
                            // Same stale-row guard as the ChatAdapter version: a reply for a row
                            // now bound to another message is ignored.
                            if (holder.getView(R.id.sender).getTag(R.id.sender) != Message.this) return;
                            if(data!=null){
                                holder.setText(R.id.sender,data.getName());
                            }else {
                                holder.setText(R.id.sender,message.getSender());
                            }
                        }
                    });
                }
            }else {
                holder.setGone(R.id.sender,false);
            }
            return holder.getView(R.id.leftMessage);
        }
    }


    /**
     * 发送状态
     */
    public void showStatus(ChatAdapter.ViewHolder viewHolder) {
        // Only the three states below change the indicators; any other status leaves them as they
        // were.
        switch (message.status()) {
            case Sending:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.VISIBLE);
                viewHolder.tvReadStatus.setVisibility(View.GONE);
                break;
            case SendSucc:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.GONE);
                // The read-status label appears only after a successful send in a one-to-one chat
                // and stays hidden in groups.
                if(message.getConversation().getType()== TIMConversationType.C2C)
                    viewHolder.tvReadStatus.setVisibility(View.VISIBLE);
                else
                    viewHolder.tvReadStatus.setVisibility(View.GONE);
                break;
            case SendFail:
                viewHolder.error.setVisibility(View.VISIBLE);
                viewHolder.sending.setVisibility(View.GONE);
                viewHolder.tvReadStatus.setVisibility(View.GONE);
                viewHolder.leftPanel.setVisibility(View.GONE);
                break;
        }
    }


    public void showStatus(BaseViewHolder holder) {
        // Indicators are touched only for own messages. Incoming rows keep whatever the layout
        // defines.
        if (message.isSelf()) {
            switch (message.status()) {
                case Sending:
                    holder.setGone(R.id.sendError, false).
                            setGone(R.id.sending, true);
                    break;
                case SendSucc:

                    holder.setGone(R.id.sendError, false)
                            .setGone(R.id.sending, false);

                    break;
                case SendFail:
                    holder.setGone(R.id.sendError, true).setGone(R.id.sending, false);
                    break;
            }
        }


    }


    public boolean isSelf() {
        return message.isSelf();
    }


    /**
     * Returns null unless the message is revoked. The wording follows this order: a self wording
     * for own messages, then the quoted nickname, then a name found in the app user map under the
     * id without its first six characters, else the raw sender id.
     */
    String getRevokeSummary(){
        if(message.status() == TIMMessageStatus.HasRevoked) {
            if(!EmptyUtils.isEmpty(getSender())){
                String person = getSender();
                if(message.isSelf()){
                    return "您撤回了一条消息";
                }else if(message.getSenderProfile()!=null && !EmptyUtils.isEmpty(message.getSenderProfile().getNickName()))
                    return "\""+message.getSenderProfile().getNickName()+"\"撤回了一条消息";
                else{//如果对方出来群外，导致获取不到信息  尝试通过id获取
                    if(person.length()>6){
                        String personId = person.substring(6);
                        if(EyuApplication.userMap.containsKey(personId)){
                            return "\""+EyuApplication.userMap.get(personId).getName()+"\"撤回了一条消息";
                        }else return getSender()+"撤回了一条消息";
                    }else return getSender()+"撤回了一条消息";
                }
            }
            else return getSender()+"撤回了一条消息";
        }
        return null;
    }


    /**
     * 是否需要显示时间  聊天界面中
     */
    public boolean getHasTime() {
        return hasTime;
    }


    /**
     * A null previous message means this is the first one, so the header shows. A previous custom
     * message of type SETTIME, CREATE or PAUSE also forces it. Otherwise the gap must exceed 5 *
     * 60: timestamps 1000 and 1200 give 200, so no header; 1000 and 1400 give 400, so the header
     * shows.
     */
    public void setHasTime(TIMMessage last) {
        if (last == null) {
            hasTime = true;
        } else {
            Message message = MessageFactory.getMessage(last);
            if (message instanceof CustomMessage) {
                CustomMessage customMessage = (CustomMessage) message;
                if (customMessage.getType() == CustomMessage.Type.SETTIME || customMessage.getType() == CustomMessage.Type.CREATE || customMessage.getType() == CustomMessage.Type.PAUSE) {
                    hasTime = true;
                    return;
                }
            }
            long time = this.message.timestamp() - last.timestamp();
            hasTime = time > 5 * 60;
        }
    }

    /**
     * 是否是发送失败的消息
     */
    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    /**
     * 清空消息气泡中的内容及点击事件
     */
    protected void clearView(ChatAdapter.ViewHolder viewHolder) {
        // Each getBubbleView call repeats the header and panel setup. Emptying the bubble and
        // dropping its listener stops a recycled row from keeping the previous message's views or
        // click action.
        getBubbleView(viewHolder).removeAllViews();
        getBubbleView(viewHolder).setOnClickListener(null);
    }

    /**
     * 显示消息  判断是否需要显示撤回消息
     */
    boolean checkRevoke(ChatAdapter.ViewHolder viewHolder) {
        // A revoked message hides both panels and shows its summary as a system line. A true
        // result tells the caller the row is already drawn.
        if (message.status() == TIMMessageStatus.HasRevoked) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            viewHolder.systemMessage.setVisibility(View.VISIBLE);
            viewHolder.systemMessage.setText(getSummary());
            return true;
        }
        return false;
    }

    boolean checkRevoke(BaseViewHolder holder) {

        // In the BaseViewHolder layout, only own revoked messages are replaced by the notice;
        // revoked messages from others return false here.
        if (message.status() == TIMMessageStatus.HasRevoked&&message.isSelf()) {

            CircleImageView rightAvatar = holder.getView(R.id.rightAvatar);
            RelativeLayout rightMessage= holder.getView(R.id.rightMessage);
            LinearLayout showLinear= holder.getView(R.id.showLinear);
            TextView systemMessage= holder.getView(R.id.systemMessage);
            rightAvatar.setVisibility(View.GONE);
            rightMessage.setVisibility(View.GONE);
            rightMessage.setVisibility(View.GONE);
            showLinear.setVisibility(View.VISIBLE);
            systemMessage.setText(getSummary());

            return true;
        }
        return false;
    }


    public String getSender() {
        // Never returns null, so callers can test length or emptiness directly.
        return message.getSender() == null ? "" : message.getSender();
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }


    private void showDesc(ChatAdapter.ViewHolder viewHolder) {
        if (desc != null && !desc.equals("")) {
            viewHolder.rightDesc.setVisibility(View.VISIBLE);
            viewHolder.rightDesc.setText(desc);
        } else {
            viewHolder.rightDesc.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemType() {
        // With viewType 0, an own message gives 12 and an incoming one gives 11. A viewType of 5
        // returns 5 whoever sent the message.
        return viewType == 0 ? (isSelf() ? 12 : 11) : viewType;
    }
}
