package com.cylalix.eschoolbag.mobclass.service.model;

/**
 * The PC's pick in one group: the group and the pupil picked in it.
 */
public class RandomGroupData {
    private String groupID;
    private String studentID;

    public String getGroupID() {
        return groupID;
    }

    public String getStudentID() {
        return studentID;
    }
}
