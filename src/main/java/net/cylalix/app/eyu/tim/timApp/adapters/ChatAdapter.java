/*
 * Fills the chat ListView from Message objects. Each row is inflated once and reused through the
 * ViewHolder kept in its tag. A row whose Message holds no IM message becomes the "new messages"
 * divider line, and any other row lets the Message draw its own bubble and status. A long press on
 * the shown bubble marks it selected and hands its screen rectangle to the listener to place a
 * pop-up; the mark is cleared when that pop-up reports it closed.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.Message;
import net.cylalix.app.eyu.tim.timApp.ui.ChatActivity;

/**
 * The chat list: each message draws itself into a row's bubble; a row without an IM message is
 * the divider above the unread messages. A long press on a bubble asks for its operations.
 */
public class ChatAdapter extends ArrayAdapter<Message> {
    private OnItemLongClickPopListener clickPopListener;
    private TIMConversationType type;

    public ChatAdapter(Context context, List<Message> objects) {
        super(context, R.layout.item_message, objects);
    }

    public void setClickPopListener(OnItemLongClickPopListener listener) {
        clickPopListener = listener;
    }

    public void setType(TIMConversationType type) {
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // Only a new row pays for inflating and the findViewById lookups; a recycled row gets its
        // holder back from the tag.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_message, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Message message = getItem(position);
        // Hidden first because a recycled row may still show the previous message's description.
        holder.rightDesc.setVisibility(View.GONE);
        // This is the divider row, and the early return means it gets no bubble and no long-press
        // listener.
        if (message.getMessage() == null) {
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.systemMessage.setVisibility(View.VISIBLE);
            holder.systemMessage.setText(R.string.chat_new_message_line);
            return view;
        }
        // The Message subclass fills the holder's bubble and send status for its own kind.
        message.showMessage(holder, getContext());
        // Both null and "" leave the description hidden by the reset above.
        if (message.getDesc() != null && !message.getDesc().isEmpty()) {
            holder.rightDesc.setVisibility(View.VISIBLE);
            holder.rightDesc.setText(message.getDesc());
        }
        // Own messages use the right bubble, others the left. The listener is set anew on each
        // bind because a recycled view may have held another message.
        final View bubble = message.isSelf() ? holder.rightMessage : holder.leftMessage;
        bubble.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed when no listener is set.
                if (clickPopListener == null) {
                    return false;
                }
                Rect rect = new Rect();
                // Screen coordinates of the visible part, so the pop-up can be placed beside the
                // bubble even when it is partly scrolled off.
                v.getGlobalVisibleRect(rect);
                v.setSelected(true);
                // v and bubble are the same view, so the highlight lasts only while the pop-up is
                // open.
                clickPopListener.onItemLongClickPopListener(message, v, rect, new ChatActivity.OnClickPopStatusListener() {
                    @Override
                    public void onClosePopListener() {
                        bubble.setSelected(false);
                    }
                });
                return true;
            }
        });
        return view;
    }

    public interface OnItemLongClickPopListener {
        void onItemLongClickPopListener(Message message, View itemView, Rect rect, ChatActivity.OnClickPopStatusListener listener);
    }

    /**
     * Views of one item_message row, found once at inflation; they are public so the Message
     * classes, which receive the holder, can fill them.
     */
    public class ViewHolder {
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;
        public ProgressBar sending;
        public View error;
        public TextView sender;
        public TextView systemMessage;
        public TextView rightDesc;
        public TextView tvReadStatus;

        ViewHolder(View view) {
            leftMessage = (RelativeLayout) view.findViewById(R.id.leftMessage);
            rightMessage = (RelativeLayout) view.findViewById(R.id.rightMessage);
            leftPanel = (RelativeLayout) view.findViewById(R.id.leftPanel);
            rightPanel = (RelativeLayout) view.findViewById(R.id.rightPanel);
            sending = (ProgressBar) view.findViewById(R.id.sending);
            error = view.findViewById(R.id.sendError);
            sender = (TextView) view.findViewById(R.id.sender);
            systemMessage = (TextView) view.findViewById(R.id.systemMessage);
            rightDesc = (TextView) view.findViewById(R.id.rightDesc);
            tvReadStatus = (TextView) view.findViewById(R.id.tvReadStatus);
        }
    }
}
