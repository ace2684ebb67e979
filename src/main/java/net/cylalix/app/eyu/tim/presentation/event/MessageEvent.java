package net.cylalix.app.eyu.tim.presentation.event;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Observable;

/**
 * Tells its observers of each new IM message (null: only refresh), as the IM hears them or as the
 * app posts a message it sent itself. Messages the IM hears also tell the discussion lists
 * ("on_new_message_arrived" on EventBus).
 */
public class MessageEvent extends Observable implements TIMMessageListener {
    private static volatile MessageEvent instance;

    private MessageEvent() {
        TIMManager.getInstance().addMessageListener(this);
    }

    public static MessageEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage item : list) {
            onNewMessage(item);
        }
        EventBus.getDefault().post("on_new_message_arrived");
        return false;
    }

    public void onNewMessage(TIMMessage message) {
        setChanged();
        notifyObservers(message);
    }
}
