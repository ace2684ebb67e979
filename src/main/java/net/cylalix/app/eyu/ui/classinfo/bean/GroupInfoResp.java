package net.cylalix.app.eyu.ui.classinfo.bean;

/**
 * Answer of the group calls (changeAuth and the class screens): the result code and, for the
 * group info call, the group with its members.
 */
public class GroupInfoResp {
    public String result;
    public String desc;
    public GroupInfo groupInfo;
}
