package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;

/**
 * Stand-in for Tencent IM's TIMMessageExt: the message calls beyond the basic ones. A null
 * message (a local row with none) reads as unread, unmatched and empty.
 */
public class TIMMessageExt {
    private final TIMMessage msg;

    public TIMMessageExt(TIMMessage msg) {
        this.msg = msg;
    }

    /** True when the C2C receiver has read this (sent) message. */
    public boolean isPeerReaded() {
        return msg != null && msg.isPeerReaded();
    }

    /** Null before the message is sent. */
    public TIMMessageLocator getMessageLocator() {
        TIMConversation c = msg == null ? null : msg.getConversation();
        return c == null ? null : new TIMMessageLocator(msg.getMsgUniqueId(), c.getType(), c.getPeer(), msg.timestamp());
    }

    public boolean checkEquals(TIMMessageLocator locator) {
        return msg != null && locator != null && locator.uniqueId == msg.getMsgUniqueId();
    }

    public String getCustomStr() {
        return msg == null ? "" : msg.getCustomStr();
    }

    public void setCustomStr(String str) {
        if (msg != null) {
            msg.setCustomStr(str);
        }
    }

    /** Deletes the message for the signed-in user. */
    public boolean remove() {
        return msg != null && msg.remove();
    }
}
