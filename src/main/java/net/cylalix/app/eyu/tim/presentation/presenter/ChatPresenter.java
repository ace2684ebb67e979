package net.cylalix.app.eyu.tim.presentation.presenter;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.base.RxMvpActivity;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.tim.presentation.event.MessageEvent;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatView;
import net.cylalix.app.eyu.tim.timApp.model.DataStatistics;
import net.cylalix.app.eyu.tim.timApp.model.Message;

/**
 * The chat's link to the IM: one conversation's history, sending, revoking, deleting, draft and
 * read mark; new and revoked messages of the conversation go to the view. A message sent in a
 * discussion is stored as a comment (DataStatistics type 1), which the chat reports when left.
 */
public class ChatPresenter implements RxMvpActivity.Presenter<ChatView>, Observer, TIMMessageRevokedListener {
    private static final int PAGE = 20;

    private ChatView view;
    private final String identify;
    private final TIMConversation conversation;
    /** The discussion subject (cut to 10 characters), "" for C2C. */
    private final String subject;

    public ChatPresenter(String identify, TIMConversationType type, String subject) {
        this.identify = identify;
        this.subject = subject;
        conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    @Override
    public void attachView(ChatView view) {
        this.view = view;
    }

    /** Listens for the conversation's messages, loads the newest page and shows the draft. */
    public void start() {
        MessageEvent.getInstance().addObserver(this);
        new TIMUserConfigMsgExt(TIMManager.getInstance().getUserConfig()).setMessageRevokedListener(this);
        getMessage(null);
        TIMMessageDraft draft = new TIMConversationExt(conversation).getDraft();
        if (draft != null && view != null) {
            view.showDraft(draft);
        }
    }

    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
        TIMUserConfigMsgExt ext = new TIMUserConfigMsgExt(TIMManager.getInstance().getUserConfig());
        if (ext.getMessageRevokedListener() == this) {
            ext.setMessageRevokedListener(null);
        }
        view = null;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public String getIdentify() {
        return identify;
    }

    /** The page of history before message (the newest page when null). */
    public void getMessage(TIMMessage message) {
        new TIMConversationExt(conversation).getMessage(PAGE, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                if (view != null) {
                    view.showToast(desc);
                }
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                if (view != null) {
                    view.showMessage(messages);
                }
            }
        });
    }

    /** The newest num messages, for the unread banner. */
    public void getNotReadMessage(int num) {
        new TIMConversationExt(conversation).getMessage(num, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                if (view != null) {
                    view.showToast(desc);
                }
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                if (view != null) {
                    view.showNoReadMessage(messages);
                }
            }
        });
    }

    public void sendMessage(final TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                if (view != null) {
                    view.onSendMessageFail(code, desc, message);
                }
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                if (conversation.getType() == TIMConversationType.Group) {
                    keepComment();
                }
                // the local copy is listed already: refresh only
                MessageEvent.getInstance().onNewMessage(null);
            }
        });
        // listed at once (sending), so a failure finds it and it can be resent
        MessageEvent.getInstance().onNewMessage(message);
    }

    /** Stores a comment in the discussion (type 1) for the chat to report when left. */
    private void keepComment() {
        JyUser user = EyuApplication.I.getJyUser();
        DbManager.getDaoSession(EyuApplication.I).getDataStatisticsDao().insert(new DataStatistics(null, identify,
                user.getPersonid(), user.getLoginPlatformCode(), user.getPlatformCode(), user.getUsertype(), 1, 1,
                System.currentTimeMillis()));
    }

    /** Sends without storing (the typing signal). */
    public void sendOnlineMessage(TIMMessage message) {
        conversation.sendOnlineMessage(message, null);
    }

    public void revokeMessage(final TIMMessage message) {
        new TIMConversationExt(conversation).revokeMessage(message, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (view != null) {
                    view.showToast(desc);
                }
            }

            @Override
            public void onSuccess() {
                if (view != null) {
                    view.showRevokeMessage(new TIMMessageExt(message).getMessageLocator());
                }
            }
        });
    }

    /** Deletes the message for this user and refreshes the list. */
    public void deleteMessage(Message message) {
        new TIMMessageExt(message.getMessage()).remove();
        if (view != null) {
            view.showMessage((TIMMessage) null);
        }
    }

    /** Keeps the unsent message as the draft; null removes it. */
    public void saveDraft(TIMMessage message) {
        TIMMessageDraft draft = null;
        if (message != null) {
            draft = new TIMMessageDraft();
            for (int i = 0; i < message.getElementCount(); i++) {
                draft.addElem(message.getElement(i));
            }
        }
        new TIMConversationExt(conversation).setDraft(draft);
    }

    public void readMessages() {
        new TIMConversationExt(conversation).setReadMessage(null, null);
    }

    /** A new message of this conversation, or null (refresh only), from MessageEvent. */
    @Override
    public void update(Observable observable, Object data) {
        if (view == null || (data != null && !(data instanceof TIMMessage))) {
            return;
        }
        TIMMessage msg = (TIMMessage) data;
        TIMConversation c = msg == null ? null : msg.getConversation();
        if (msg == null || (c != null && c.getType() == conversation.getType() && identify.equals(c.getPeer()))) {
            view.showMessage(msg);
            readMessages();
        }
    }

    @Override
    public void onMessageRevoked(TIMMessageLocator locator) {
        if (view != null) {
            view.showRevokeMessage(locator);
        }
    }
}
