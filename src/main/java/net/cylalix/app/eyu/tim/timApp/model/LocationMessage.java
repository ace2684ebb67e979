/*
 * Wraps an IM location message, either received or built from coordinates and a description. It
 * shows the message in the chat bubble as a text summary with its send status; no map is drawn.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMMessage;

import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapter;

// 位置消息
public class LocationMessage extends Message {

    public LocationMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Latitude and longitude are stored as given, with no range check, and desc is what the
     * summary later shows.
     */
    public LocationMessage(double lat, double lng, String desc) {
        message = new TIMMessage();
        TIMLocationElem elem = new TIMLocationElem();
        elem.setLatitude(lat);
        elem.setLongitude(lng);
        elem.setDesc(desc);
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
        // The first element is read as the location, so the summary is "[位置] " followed by the
        // description unless the message was revoked.
        return revoke != null ? revoke : "[位置] " + ((TIMLocationElem) message.getElement(0)).getDesc();
    }

    @Override
    public void save() {
    }
}
