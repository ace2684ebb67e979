package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * A teaching group the user belongs to.
 */
public class NewGroupsBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String groupId;
    private String groupName;
    private String groupMasterId;
    private String groupMasterName;
    private String groupNumber;
    private int count;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupMasterId(String groupMasterId) {
        this.groupMasterId = groupMasterId;
    }

    public void setGroupMasterName(String groupMasterName) {
        this.groupMasterName = groupMasterName;
    }

    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
