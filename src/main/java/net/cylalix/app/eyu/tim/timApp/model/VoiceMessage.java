/*
 * Wraps a voice message held as one sound element, built from a received message or from a
 * recorded path and duration. The bubble shows the summary, which is the label followed by the
 * duration in quotes. A tap on the bubble plays the first element's file through the shared
 * MediaUtil player.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMMessage;

import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.MediaUtil;

// 语音消息：点击播放
public class VoiceMessage extends Message {

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    public VoiceMessage(long duration, String path) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(path);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        if (checkRevoke(viewHolder)) {
            return;
        }
        clearView(viewHolder);
        TextView tv = new TextView(context);
        tv.setText(getSummary());
        getBubbleView(viewHolder).addView(tv);
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads element 0 at click time, so the sound element must be the message's first
                // element.
                MediaUtil.getInstance().play(((TIMSoundElem) message.getElement(0)).getPath());
            }
        });
        showStatus(viewHolder);
    }

    @Override
    public void showMessage(BaseViewHolder baseViewHolder, Context context) {
    }

    @Override
    public String getSummary() {
        String revoke = getRevokeSummary();
        // For example, a duration of 5 gives [语音] 5".
        return revoke != null ? revoke : "[语音] " + ((TIMSoundElem) message.getElement(0)).getDuration() + "\"";
    }

    @Override
    public void save() {
    }
}
