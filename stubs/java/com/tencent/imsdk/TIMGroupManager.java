package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Tencent IM's TIMGroupManager: the groups, held in memory in this process (the
 * callers reach them through TIMGroupManagerExt). Each call acts as the signed-in user (or the
 * peer of TIMManager.runAsPeer); member changes leave a group tips message in the group's
 * conversation. Errors: 6014 not signed in, 10010 no such group, 10007 not a member or not the
 * owner, 10021 group id in use.
 */
public class TIMGroupManager {
    private static final Map<String, Group> groups = new HashMap<>();
    private static long nextId;

    private static final class Group {
        final String id;
        final String type;
        final String name;
        final String owner;
        final long createTime = TIMManager.now();
        final Map<String, TIMGroupMemberInfo> members = new LinkedHashMap<>();

        Group(String id, String type, String name, String owner) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.owner = owner;
        }
    }

    protected TIMGroupManager() {
    }

    /** The member, or null. */
    static TIMGroupMemberInfo member(String groupId, String user) {
        synchronized (TIMManager.getInstance()) {
            Group g = groupId == null ? null : groups.get(groupId);
            return g == null || user == null ? null : g.members.get(user);
        }
    }

    /** The group's name, or "". */
    static String name(String groupId) {
        synchronized (TIMManager.getInstance()) {
            Group g = groupId == null ? null : groups.get(groupId);
            return g == null ? "" : g.name;
        }
    }

    /** 0 when the group exists and user is in it, else the error code. */
    static int check(String groupId, String user) {
        synchronized (TIMManager.getInstance()) {
            Group g = groupId == null ? null : groups.get(groupId);
            return user == null ? 6014 : g == null ? 10010 : g.members.containsKey(user) ? 0 : 10007;
        }
    }

    /**
     * Creates a group owned by the acting user, with the members given; groupId may be null for a
     * new id. cb gets the group id.
     */
    public void createGroup(String groupType, String groupId, String groupName, List<String> members, TIMValueCallBack<String> cb) {
        TIMManager m = TIMManager.getInstance();
        int code = 0;
        String id = groupId;
        synchronized (m) {
            String me = m.actor();
            if (me == null) {
                code = 6014;
            } else {
                while (id == null || id.isEmpty()) {
                    id = "@group#" + (++nextId);
                    id = groups.containsKey(id) ? null : id;
                }
                if (groups.containsKey(id)) {
                    code = 10021;
                } else {
                    Group g = new Group(id, groupType, groupName == null ? "" : groupName, me);
                    g.members.put(me, new TIMGroupMemberInfo(me, g.createTime));
                    for (String user : members == null ? Collections.<String>emptyList() : members) {
                        if (user != null && !g.members.containsKey(user)) {
                            g.members.put(user, new TIMGroupMemberInfo(user, g.createTime));
                        }
                    }
                    groups.put(id, g);
                }
            }
        }
        m.reply(cb, code, id);
    }

    /** Adds users to the group (any member may); a Join tips names them. */
    public void inviteGroupMember(String groupId, List<String> users, TIMCallBack cb) {
        TIMManager m = TIMManager.getInstance();
        int code;
        synchronized (m) {
            String me = m.actor();
            code = users == null ? 6017 : check(groupId, me);
            if (code == 0) {
                Group g = groups.get(groupId);
                Map<String, TIMGroupMemberInfo> added = new LinkedHashMap<>();
                for (String user : users) {
                    if (user != null && !g.members.containsKey(user)) {
                        TIMGroupMemberInfo info = new TIMGroupMemberInfo(user, TIMManager.now());
                        g.members.put(user, info);
                        added.put(user, info);
                    }
                }
                if (!added.isEmpty()) {
                    m.postTips(groupId, me, new TIMGroupTipsElem(TIMGroupTipsType.Join, groupId, g.name, me,
                            new ArrayList<>(added.keySet()), added));
                }
            }
        }
        m.reply(cb, code);
    }

    /** Removes users from the group (the owner only); a Kick tips names them. */
    public void deleteGroupMember(String groupId, List<String> users, TIMCallBack cb) {
        TIMManager m = TIMManager.getInstance();
        int code;
        synchronized (m) {
            String me = m.actor();
            code = users == null ? 6017 : check(groupId, me);
            Group g = groups.get(groupId);
            if (code == 0 && !me.equals(g.owner)) {
                code = 10007;
            }
            if (code == 0) {
                List<String> removed = new ArrayList<>();
                for (String user : users) {
                    if (user != null && !user.equals(g.owner) && g.members.remove(user) != null) {
                        removed.add(user);
                    }
                }
                if (!removed.isEmpty()) {
                    m.postTips(groupId, me, new TIMGroupTipsElem(TIMGroupTipsType.Kick, groupId, g.name, me,
                            removed, Collections.<String, TIMGroupMemberInfo>emptyMap()));
                }
            }
        }
        m.reply(cb, code);
    }

    /** The acting user leaves the group; a Quit tips names it. The last one out ends the group. */
    public void quitGroup(String groupId, TIMCallBack cb) {
        TIMManager m = TIMManager.getInstance();
        int code;
        synchronized (m) {
            String me = m.actor();
            code = check(groupId, me);
            if (code == 0) {
                Group g = groups.get(groupId);
                g.members.remove(me);
                m.postTips(groupId, me, new TIMGroupTipsElem(TIMGroupTipsType.Quit, groupId, g.name, me,
                        Collections.singletonList(me), Collections.<String, TIMGroupMemberInfo>emptyMap()));
                if (g.members.isEmpty()) {
                    groups.remove(groupId);
                }
            }
        }
        m.reply(cb, code);
    }

    /** Ends the group (the owner only); its conversation keeps its history. */
    public void deleteGroup(String groupId, TIMCallBack cb) {
        TIMManager m = TIMManager.getInstance();
        int code;
        synchronized (m) {
            String me = m.actor();
            code = check(groupId, me);
            if (code == 0 && !me.equals(groups.get(groupId).owner)) {
                code = 10007;
            }
            if (code == 0) {
                groups.remove(groupId);
            }
        }
        m.reply(cb, code);
    }

    /** Sets how the acting user takes the group's messages. */
    public void modifyReceiveMessageOpt(String groupId, TIMGroupReceiveMessageOpt opt, TIMCallBack cb) {
        TIMManager m = TIMManager.getInstance();
        int code;
        synchronized (m) {
            String me = m.actor();
            code = opt == null ? 6017 : check(groupId, me);
            if (code == 0) {
                groups.get(groupId).members.get(me).recvOpt = opt;
            }
        }
        m.reply(cb, code);
    }

    /** The members, in the order they joined; for members of the group. */
    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        TIMManager m = TIMManager.getInstance();
        int code;
        List<TIMGroupMemberInfo> list = null;
        synchronized (m) {
            code = check(groupId, m.actor());
            if (code == 0) {
                list = new ArrayList<>(groups.get(groupId).members.values());
            }
        }
        m.reply(cb, code, list);
    }

    /** The acting user as a member of the group. */
    public void getSelfInfo(String groupId, TIMValueCallBack<TIMGroupSelfInfo> cb) {
        TIMManager m = TIMManager.getInstance();
        int code;
        TIMGroupSelfInfo self = null;
        synchronized (m) {
            String me = m.actor();
            code = check(groupId, me);
            if (code == 0) {
                TIMGroupMemberInfo info = groups.get(groupId).members.get(me);
                self = new TIMGroupSelfInfo(me, info.getJoinTime(), info.recvOpt);
            }
        }
        m.reply(cb, code, self);
    }

    /** The public info of those of the groups that exist (members or not); 10010 when none does. */
    public void getGroupPublicInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        TIMManager m = TIMManager.getInstance();
        int code = 0;
        List<TIMGroupDetailInfo> list = new ArrayList<>();
        synchronized (m) {
            if (m.actor() == null) {
                code = 6014;
            } else {
                for (String id : groupIds) {
                    Group g = groups.get(id);
                    if (g != null) {
                        list.add(new TIMGroupDetailInfo(g.id, g.type, g.name, g.owner, g.members.size(), g.createTime));
                    }
                }
                code = list.isEmpty() ? 10010 : 0;
            }
        }
        m.reply(cb, code, list);
    }
}
