package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversationType;

/**
 * Stand-in for Tencent IM's TIMMessageLocator: finds one sent message again (see
 * TIMMessageExt.checkEquals).
 */
public class TIMMessageLocator {
    final long uniqueId;
    private final TIMConversationType type;
    private final String conversationId;
    private final long timestamp;

    TIMMessageLocator(long uniqueId, TIMConversationType type, String conversationId, long timestamp) {
        this.uniqueId = uniqueId;
        this.type = type;
        this.conversationId = conversationId;
        this.timestamp = timestamp;
    }

    public TIMConversationType getConversationType() {
        return type;
    }

    /** The conversation's peer id as the signed-in user sees it. */
    public String getConversationId() {
        return conversationId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
