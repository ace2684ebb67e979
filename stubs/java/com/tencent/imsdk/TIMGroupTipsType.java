package com.tencent.imsdk;

/**
 * Stand-in for Tencent IM's TIMGroupTipsType: what changed in a group.
 */
public enum TIMGroupTipsType {
    Join, Kick, SetAdmin, CancelAdmin, Quit, ModifyGroupInfo, ModifyMemberInfo
}
