package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Tencent IM's TIMGroupTipsElem: the system line a group change leaves in the
 * group's conversation (who did it, to whom).
 */
public class TIMGroupTipsElem extends TIMElem {
    private final TIMGroupTipsType tipsType;
    private final String groupId;
    private final String groupName;
    private final String opUser;
    private final List<String> userList;
    private final Map<String, TIMGroupMemberInfo> changed;

    TIMGroupTipsElem(TIMGroupTipsType tipsType, String groupId, String groupName, String opUser,
                     List<String> userList, Map<String, TIMGroupMemberInfo> changed) {
        this.tipsType = tipsType;
        this.groupId = groupId;
        this.groupName = groupName;
        this.opUser = opUser;
        this.userList = new ArrayList<>(userList);
        this.changed = new LinkedHashMap<>(changed);
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    /** The user who made the change. */
    public String getOpUser() {
        return opUser;
    }

    public TIMUserProfile getOpUserInfo() {
        return new TIMUserProfile(opUser);
    }

    /** The users the change is about. */
    public List<String> getUserList() {
        return new ArrayList<>(userList);
    }

    /** The members that joined or changed, by user id. */
    public Map<String, TIMGroupMemberInfo> getChangedGroupMemberInfo() {
        return new LinkedHashMap<>(changed);
    }
}
