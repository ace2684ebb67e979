package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupManager;

/**
 * Stand-in for Tencent IM's TIMGroupManagerExt: the group calls (members, self info, public info,
 * and the changes) of the stand-in TIMGroupManager, which holds the groups.
 */
public class TIMGroupManagerExt extends TIMGroupManager {
    private static final TIMGroupManagerExt instance = new TIMGroupManagerExt();

    public static TIMGroupManagerExt getInstance() {
        return instance;
    }
}
