package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for Tencent IM's TIMMessage: a list of elements; once sent, also its sender,
 * conversation, time (seconds), order and status. One object stands for the message everywhere,
 * so a revoke or a read mark shows on every holder of it.
 */
public class TIMMessage {
    private static final AtomicLong ids = new AtomicLong();

    final List<TIMElem> elems = new ArrayList<>();
    private final long uniqueId = ids.incrementAndGet();
    String sender;
    TIMConversationType type;
    /** The receiver (C2C) or the group id. */
    String to;
    /** The conversation's key in the store; null until sent. */
    String key;
    long seq;
    long time = System.currentTimeMillis() / 1000;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    boolean revoked;
    TIMGroupMemberInfo senderMember;
    private String customStr = "";

    /** Adds an element; 0 when added, 1 when elem is null. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public int getElementCount() {
        return elems.size();
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public String getMsgId() {
        return String.valueOf(uniqueId);
    }

    /** Seconds since the epoch: the send time, or the creation time before sending. */
    public long timestamp() {
        return time;
    }

    /** Sent by the user acting here (the signed-in one), or not sent yet. */
    public boolean isSelf() {
        return sender == null || sender.equals(TIMManager.getInstance().actor());
    }

    public String getSender() {
        return sender == null ? "" : sender;
    }

    public TIMUserProfile getSenderProfile() {
        return sender == null ? null : new TIMUserProfile(sender);
    }

    /** The sender as a member of the group; null outside groups. */
    public TIMGroupMemberInfo getSenderGroupMemberProfile() {
        return senderMember;
    }

    /** The conversation as the acting user sees it; null before sending. */
    public TIMConversation getConversation() {
        if (key == null) {
            return null;
        }
        String me = TIMManager.getInstance().actor();
        String peer = type == TIMConversationType.C2C && !sender.equals(me) ? sender : to;
        return new TIMConversation(type, peer, me);
    }

    public TIMMessageStatus status() {
        return TIMManager.getInstance().statusOf(this);
    }

    /** The acting user's receive option for the group the message came in. */
    public TIMGroupReceiveMessageOpt getRecvFlag() {
        TIMGroupMemberInfo m = type == TIMConversationType.Group
                ? TIMGroupManager.member(to, TIMManager.getInstance().actor()) : null;
        return m == null ? TIMGroupReceiveMessageOpt.ReceiveAndNotify : m.recvOpt;
    }

    /** True when the C2C receiver has marked this message read. */
    public boolean isPeerReaded() {
        return TIMManager.getInstance().peerRead(this);
    }

    /** App-local data kept with the message. */
    public String getCustomStr() {
        return customStr;
    }

    public void setCustomStr(String str) {
        customStr = str == null ? "" : str;
    }

    /** Deletes the message for the acting user; false when it was never sent. */
    public boolean remove() {
        return TIMManager.getInstance().delete(this);
    }
}
