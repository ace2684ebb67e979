package com.tencent.imsdk.ext.group;

/**
 * Stand-in for Tencent IM's TIMGroupDetailInfo: a group's public info.
 */
public class TIMGroupDetailInfo {
    private final String groupId;
    private final String groupType;
    private final String groupName;
    private final String groupOwner;
    private final long memberNum;
    private final long createTime;

    public TIMGroupDetailInfo(String groupId, String groupType, String groupName, String groupOwner,
                              long memberNum, long createTime) {
        this.groupId = groupId;
        this.groupType = groupType;
        this.groupName = groupName;
        this.groupOwner = groupOwner;
        this.memberNum = memberNum;
        this.createTime = createTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public long getMemberNum() {
        return memberNum;
    }

    /** Seconds since the epoch. */
    public long getCreateTime() {
        return createTime;
    }
}
