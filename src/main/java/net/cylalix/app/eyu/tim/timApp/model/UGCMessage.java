/*
 * Wraps a recorded short-video message. It is built either from a received IM message or from a
 * local video path, cover path and duration placed in one video element. The bubble shows only the
 * summary text, which is a fixed label or the revoke form.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.imsdk.TIMMessage;

import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapter;

// 录制的小视频消息
public class UGCMessage extends Message {

    public UGCMessage(TIMMessage message) {
        this.message = message;
    }

    public UGCMessage(String videoPath, String coverPath, long duration) {
        message = new TIMMessage();
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(videoPath);
        elem.setSnapshotPath(coverPath);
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
        // Only the summary is drawn; the video element itself is not read for display.
        tv.setText(getSummary());
        getBubbleView(viewHolder).addView(tv);

        showStatus(viewHolder);
    }

    @Override
    public void showMessage(BaseViewHolder baseViewHolder, Context context) {
    }

    @Override
    public String getSummary() {
        String revoke = getRevokeSummary();
        return revoke != null ? revoke : "[小视频]";
    }

    @Override
    public void save() {
    }
}
