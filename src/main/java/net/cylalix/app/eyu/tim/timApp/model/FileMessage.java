/*
 * Wraps an IM file message, either received or built from a local path, and draws it as a text
 * summary inside the bubble along with its send status.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;

import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapter;

// 文件消息
public class FileMessage extends Message {

    public FileMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * The name is the part after the last '/', so "/sdcard/a/b.pdf" gives "b.pdf"; a path with no
     * '/' is used whole, since lastIndexOf returns -1.
     */
    public FileMessage(String path) {
        message = new TIMMessage();
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(path);
        elem.setFileName(path.substring(path.lastIndexOf('/') + 1));
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // A revoked message is drawn by checkRevoke, and nothing else is added.
        if (checkRevoke(viewHolder)) {
            return;
        }
        clearView(viewHolder);
        TextView tv = new TextView(context);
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
        // The first element is expected to be the file element, as the path constructor builds it.
        return revoke != null ? revoke : "[文件] " + ((TIMFileElem) message.getElement(0)).getFileName();
    }

    @Override
    public void save() {
    }
}
