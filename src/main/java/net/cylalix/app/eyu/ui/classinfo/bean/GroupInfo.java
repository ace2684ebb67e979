/*
 * Carries one group's details from the server answer, with its members alongside. Only the scalar
 * fields belong to the group's own stored row. Every field is public, and the getters and setters
 * add no logic, so either access path gives the same value. It is Serializable, as is ClassMember,
 * so a whole group with its member list can be handed on as one object.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A group as the group info call returns it. groupId is unique, so storing a reloaded group
 * replaces its row; memberList is not stored here (members go to t_class_member).
 */
public class GroupInfo implements Serializable {

    /**
     * Fixed at 1 so serialized groups stay readable while the fields are compatible; changing it
     * makes copies serialized before unreadable.
     */
    public static final long serialVersionUID = 1L;

    /**
     * A boxed Long so a group not yet stored can leave it null; groupId, not id, names the group.
     */
    public Long id;
    public String groupId;
    public String groupName;
    /**
     * Kept as a string and separate from groupId.
     */
    public String groupNumber;
    public String groupMasterId;
    public String groupMasterName;
    public String createPersonId;
    public String createPersonName;
    /**
     * The three icon fields are set and read independently; an empty one does not fall back to
     * another.
     */
    public String groupIconLarge;
    public String groupIconMiddle;
    public String groupIconSmall;
    /**
     * applyLimit and isVisible are kept as strings, and nothing here turns them into booleans or
     * numbers.
     */
    public String applyLimit;
    public String isVisible;

    /** Not stored here; each member is a row of t_class_member. */
    public List<ClassMember> memberList;

    public GroupInfo() {
    }

    /**
     * Takes every field but memberList, so a group rebuilt from a stored row has a null memberList
     * until someone fills it.
     */
    public GroupInfo(Long id, String groupId, String groupName, String groupNumber, String groupMasterId, String groupMasterName, String createPersonId, String createPersonName, String groupIconLarge, String groupIconMiddle, String groupIconSmall, String applyLimit, String isVisible) {
        this.id = id;
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupNumber = groupNumber;
        this.groupMasterId = groupMasterId;
        this.groupMasterName = groupMasterName;
        this.createPersonId = createPersonId;
        this.createPersonName = createPersonName;
        this.groupIconLarge = groupIconLarge;
        this.groupIconMiddle = groupIconMiddle;
        this.groupIconSmall = groupIconSmall;
        this.applyLimit = applyLimit;
        this.isVisible = isVisible;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Changing groupId changes which stored row a later save replaces.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    public String getGroupMasterId() {
        return groupMasterId;
    }

    public void setGroupMasterId(String groupMasterId) {
        this.groupMasterId = groupMasterId;
    }

    public String getGroupMasterName() {
        return groupMasterName;
    }

    public void setGroupMasterName(String groupMasterName) {
        this.groupMasterName = groupMasterName;
    }

    public String getCreatePersonId() {
        return createPersonId;
    }

    public void setCreatePersonId(String createPersonId) {
        this.createPersonId = createPersonId;
    }

    public String getCreatePersonName() {
        return createPersonName;
    }

    public void setCreatePersonName(String createPersonName) {
        this.createPersonName = createPersonName;
    }

    public String getGroupIconLarge() {
        return groupIconLarge;
    }

    public void setGroupIconLarge(String groupIconLarge) {
        this.groupIconLarge = groupIconLarge;
    }

    public String getGroupIconMiddle() {
        return groupIconMiddle;
    }

    public void setGroupIconMiddle(String groupIconMiddle) {
        this.groupIconMiddle = groupIconMiddle;
    }

    public String getGroupIconSmall() {
        return groupIconSmall;
    }

    public void setGroupIconSmall(String groupIconSmall) {
        this.groupIconSmall = groupIconSmall;
    }

    public String getApplyLimit() {
        return applyLimit;
    }

    public void setApplyLimit(String applyLimit) {
        this.applyLimit = applyLimit;
    }

    public String getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(String isVisible) {
        this.isVisible = isVisible;
    }
}
