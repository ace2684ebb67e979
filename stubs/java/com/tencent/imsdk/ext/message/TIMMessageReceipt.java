package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversation;

/**
 * Stand-in for Tencent IM's TIMMessageReceipt: a C2C peer read the conversation up to a time.
 */
public class TIMMessageReceipt {
    private final TIMConversation conversation;
    private final long timestamp;

    public TIMMessageReceipt(TIMConversation conversation, long timestamp) {
        this.conversation = conversation;
        this.timestamp = timestamp;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** Seconds since the epoch. */
    public long getTimestamp() {
        return timestamp;
    }
}
