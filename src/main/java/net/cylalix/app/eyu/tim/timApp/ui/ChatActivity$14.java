/*
 * Parses a JSON response body and, while the activity's init flag is still true, appends one
 * GroupTipMessage with viewType 1 to the activity's messageList. It then refreshes the adapter and
 * scrolls to the end. This happens when the result field is "000000" with no data object, or when
 * the result is anything else. It reads and writes the activity's messageList, adapter, listView
 * and init fields.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.tim.timApp.model.GroupTipMessage;
import net.cylalix.app.eyu.tim.timApp.model.Message;

import okhttp3.ResponseBody;

import org.json.JSONObject;

class ChatActivity$14 extends BaseSubscriber<ResponseBody> {
    final ChatActivity activity;
    
    ChatActivity$14(final ChatActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void doOnNext(final ResponseBody body) {
        try {
            final JSONObject jsonObject = new JSONObject(body.string());
            // Clearing init in either branch means the tip row is added at most once. Later
            // responses, and workTimeTip's own init check, then skip. Parse or read errors are
            // only printed.
            if ("000000".equals(jsonObject.optString("result"))) {
                final JSONObject data = jsonObject.optJSONObject("data");
                if (data == null && this.activity.init) {
                    final Message groupTipMessage = new GroupTipMessage(null);
                    groupTipMessage.viewType = 1;
                    this.activity.messageList.add(groupTipMessage);
                    this.activity.adapter.notifyDataSetChanged();
                    this.activity.listView.setSelection(1 + this.activity.adapter.getCount());
                    this.activity.init = false;
                }
            }
            else if (this.activity.init) {
                final Message groupTipMessage = new GroupTipMessage(null);
                groupTipMessage.viewType = 1;
                this.activity.messageList.add(groupTipMessage);
                this.activity.adapter.notifyDataSetChanged();
                this.activity.listView.setSelection(1 + this.activity.adapter.getCount());
                this.activity.init = false;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public void onError(final Throwable t) {
        super.onError(t);
    }
}
