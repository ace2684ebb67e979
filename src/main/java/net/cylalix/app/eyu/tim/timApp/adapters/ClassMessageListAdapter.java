/*
 * Binds one discussion per row. The unread count is asked of the IM for that group conversation on
 * every bind, and the other fields come from the stored ClassMessageBean. A tap on the voice icon
 * passes the recording path and the icon's frame animation to the listener to play.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.EmptyUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.utils.DateUtil;

/**
 * Discussion rows: subject, time, unread count (the IM's), class, look and speak counts, and the voice note (a tap asks
 * the listener to play it).
 */
public class ClassMessageListAdapter extends BaseQuickAdapter<ClassMessageBean, BaseViewHolder> {
    private PlayAudioListener playAudioListener;

    public ClassMessageListAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setPlayAudioListener(PlayAudioListener listener) {
        playAudioListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ClassMessageBean item) {
        // The conversation is looked up by discussion id on each bind, so the count stays current
        // without the bean holding it.
        long unread = new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.Group, item.discussionId)).getUnreadMessageNum();
        // Here setGone's flag means shown: the badge appears only when unread is above zero, and
        // the voice icon only when a path is set. A class name stored as the text "null" is shown
        // blank, like an empty one. The time uses messageTime when it is positive and falls back
        // to time; for example, a messageTime of 0 shows time.
        helper.setText(R.id.unread_num, String.valueOf(unread))
                .setGone(R.id.unread_num, unread > 0)
                .setText(R.id.subject, item.subject)
                .setText(R.id.class_name, EmptyUtils.isEmpty(item.className) || "null".equals(item.className) ? "" : item.className)
                .setText(R.id.time, DateUtil.getDateStr(mContext, item.messageTime > 0 ? item.messageTime : item.time))
                .setText(R.id.look_num, mContext.getString(R.string.chat_look_read_num, item.lookNumber, item.readNumber))
                .setGone(R.id.voice_img, !EmptyUtils.isEmpty(item.voicePath));
        final ImageView voice = helper.getView(R.id.voice_img);
        voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playAudioListener != null) {
                    // The cast expects the icon's background to be an AnimationDrawable. With no
                    // listener set, a tap does nothing.
                    playAudioListener.play(item.voicePath, (AnimationDrawable) voice.getBackground());
                }
            }
        });
    }

    public interface PlayAudioListener {
        void play(String audio, AnimationDrawable anim);
    }
}
