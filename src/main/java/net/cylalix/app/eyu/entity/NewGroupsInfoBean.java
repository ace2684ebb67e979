/*
 * Holds the groups a group lookup returns, each with its master, number, size and member list.
 * Nothing here fills the lists.
 */
package net.cylalix.app.eyu.entity;

import java.util.List;

/**
 * The teaching group a group code names, with its members.
 */
public class NewGroupsInfoBean {
    /**
     * Stays null until set, so callers must check before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String groupId;
        private String groupName;
        private String groupMasterId;
        private String groupMasterName;
        private String groupNumber;
        /**
         * Unlike the int count in NewGroupsBean, this count is text, so a caller needing a number
         * must parse it.
         */
        private String count;
        private List<MemberListBean> memberList;

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getGroupMasterId() {
            return groupMasterId;
        }

        public String getGroupMasterName() {
            return groupMasterName;
        }

        public String getGroupNumber() {
            return groupNumber;
        }

        public String getCount() {
            return count;
        }

        public List<MemberListBean> getMemberList() {
            return memberList;
        }
    }

    /**
     * Carries only the member's organisation name; a member with no name returns null.
     */
    public static class MemberListBean {
        private String orgaName;

        public String getOrgaName() {
            return orgaName;
        }
    }
}
