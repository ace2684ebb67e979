package com.tencent.imsdk;

/**
 * Stand-in for Tencent IM's TIMGroupMemberInfo: one member of a group. The stand-in sets no name
 * cards, so the card is empty and callers fall back to the user id.
 */
public class TIMGroupMemberInfo {
    private final String user;
    private final long joinTime;
    TIMGroupReceiveMessageOpt recvOpt = TIMGroupReceiveMessageOpt.ReceiveAndNotify;

    protected TIMGroupMemberInfo(String user, long joinTime) {
        this.user = user;
        this.joinTime = joinTime;
    }

    public String getUser() {
        return user;
    }

    public String getNameCard() {
        return "";
    }

    /** Seconds since the epoch. */
    public long getJoinTime() {
        return joinTime;
    }
}
