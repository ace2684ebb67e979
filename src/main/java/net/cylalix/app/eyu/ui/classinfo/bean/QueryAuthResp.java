package net.cylalix.app.eyu.ui.classinfo.bean;

/**
 * Answer of queryClassAuth: whether a class's discussion may be used. Fields come with the screens that read them.
 */
public class QueryAuthResp {
}
