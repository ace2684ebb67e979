package net.cylalix.app.eyu.ui.classinfo.bean;

/**
 * Answer of the group calls (changeAuth and the class screens). Fields come with the screens that read them.
 */
public class GroupInfoResp {
}
