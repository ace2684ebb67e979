/*
 * Wraps an IM message made of text and face elements. It can be built from a received message,
 * from a plain string as one text element, or from a saved draft's elements. getString flattens
 * the elements into one piece of text, and both the chat bubble and the summary use it. A revoked
 * message shows its revoke form instead of its content in both places.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapter;

//文本消息（文字与表情）
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(CharSequence s) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        // toString keeps only the characters, so any spans on s are lost in the sent text.
        elem.setText(s.toString());
        message.addElement(elem);
    }

    /** A message holding a draft's elements, for its summary. */
    public TextMessage(TIMMessageDraft draft) {
        message = new TIMMessage();
        // Elements are added in the draft's order, so the summary reads in the same order as the
        // draft.
        for (TIMElem elem : draft.getElems()) {
            message.addElement(elem);
        }
    }

    /** The text of the elements; a face shows as its index in brackets. */
    public static SpannableStringBuilder getString(List<TIMElem> elems, Context context) {
        // The context is never read here, which is why getSummary can pass null. Element types
        // other than text and face add nothing. For example, text "hi" followed by face index 3
        // gives "hi[3]".
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (TIMElem e : elems) {
            if (e.getType() == TIMElemType.Text) {
                sb.append(((TIMTextElem) e).getText());
            } else if (e.getType() == TIMElemType.Face) {
                sb.append("[").append(String.valueOf(((TIMFaceElem) e).getIndex())).append("]");
            }
        }
        return sb;
    }

    private List<TIMElem> elems() {
        List<TIMElem> elems = new ArrayList<>();
        // Copies the elements by index because the message offers a count and a getter rather than
        // a list.
        for (int i = 0; i < message.getElementCount(); i++) {
            elems.add(message.getElement(i));
        }
        return elems;
    }

    public String getTitle(Context context) {
        return getString(elems(), context).toString();
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // When checkRevoke reports the message as revoked, it has already drawn that state, so the
        // content must not be added on top of it.
        if (checkRevoke(viewHolder)) {
            return;
        }
        // The bubble may hold content from an earlier row, so it is emptied before the new
        // TextView goes in.
        clearView(viewHolder);
        TextView tv = new TextView(context);
        // White text on the user's own messages and black on others'.
        tv.setTextColor(context.getResources().getColor(isSelf() ? android.R.color.white : android.R.color.black));
        tv.setText(getTitle(context));
        RelativeLayout bubble = getBubbleView(viewHolder);
        bubble.addView(tv);
        showStatus(viewHolder);
    }

    @Override
    public void showMessage(BaseViewHolder baseViewHolder, Context context) {
    }

    @Override
    public String getSummary() {
        String revoke = getRevokeSummary();
        return revoke != null ? revoke : getTitle(null);
    }

    @Override
    public void save() {
    }
}
