package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.List;

/**
 * Stand-in for Tencent IM's TIMConversation: a C2C or group conversation of one user with a peer
 * id (the other user, or the group id). Its messages live in TIMManager's in-process store.
 */
public class TIMConversation {
    final TIMConversationType type;
    final String peer;
    /** The user whose conversation this is. */
    final String owner;

    TIMConversation(TIMConversationType type, String peer, String owner) {
        this.type = type;
        this.peer = peer;
        this.owner = owner;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** A group conversation's group name, "" when the group is not in the store (or for C2C). */
    public String getGroupName() {
        return type == TIMConversationType.Group ? TIMGroupManager.name(peer) : "";
    }

    /** Stores the message here and passes it on to the peer; cb hears of it on the main thread. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMManager.getInstance().send(this, msg, cb, true);
    }

    /** Passes the message on without storing it (typing signals). */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMManager.getInstance().send(this, msg, cb, false);
    }

    /** Up to count messages older than last (the newest when last is null), newest first. */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        TIMManager.getInstance().history(this, count, last, cb);
    }

    /** As getMessage: the store is in this process, so local and roaming history are one. */
    public void getLocalMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        TIMManager.getInstance().history(this, count, last, cb);
    }

    /** Messages from others after the owner's read mark. */
    public long getUnreadMessageNum() {
        return TIMManager.getInstance().unread(this);
    }

    /** Moves the read mark to last, or to the newest message when last is null; cb may be null. */
    public void setReadMessage(TIMMessage last, TIMCallBack cb) {
        TIMManager.getInstance().setRead(this, last, cb);
    }

    /** Revokes one of the owner's own messages: it becomes HasRevoked for everyone. */
    public void revokeMessage(TIMMessage msg, TIMCallBack cb) {
        TIMManager.getInstance().revoke(this, msg, cb);
    }

    /** Keeps the draft; null or an empty draft removes it. */
    public void setDraft(TIMMessageDraft draft) {
        TIMManager.getInstance().setDraft(this, draft);
    }

    public TIMMessageDraft getDraft() {
        return TIMManager.getInstance().draft(this);
    }

    public boolean hasDraft() {
        return getDraft() != null;
    }
}
