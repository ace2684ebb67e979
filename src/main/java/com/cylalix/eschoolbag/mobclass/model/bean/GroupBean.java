/*
 * Holds a group's id and name, set once at construction; RandomGroupAdapter matches the PC's picks
 * to groups by the id.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

/**
 * A group of the class on the PC.
 */
public class GroupBean {
    private String groupId;
    private String groupName;

    public GroupBean(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
