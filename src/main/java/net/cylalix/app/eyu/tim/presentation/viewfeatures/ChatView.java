/*
 * Callbacks the chat screen implements: the presenter hands it loaded pages, single new messages,
 * revokes, the draft, send failures and errors, and the input bar asks it to send text, media,
 * voice, location or collections.
 */
package net.cylalix.app.eyu.tim.presentation.viewfeatures;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;

/**
 * What the chat presenter and the input bar tell the chat screen.
 */
public interface ChatView {
    /**
     * ChatPresenter passes null here to ask only for a refresh of the list, with no message to
     * add.
     */
    void showMessage(TIMMessage message);

    void showMessage(List<TIMMessage> messages);

    void showNoReadMessage(List<TIMMessage> messages);

    void showRevokeMessage(TIMMessageLocator locator);

    void clearAllMessage();

    void onSendMessageSuccess(TIMMessage message);

    void onSendMessageFail(int code, String desc, TIMMessage message);

    void sendImage();

    void sendPhoto();

    void sendText();

    void sendFile();

    void startSendVoice();

    void endSendVoice();

    void cancelSendVoice();

    void sendVideo(String fileName);

    void sendLocation();

    void sendCollection();

    void sending();

    void showDraft(TIMMessageDraft draft);

    void videoAction();

    void showToast(String msg);
}
