package net.cylalix.app.eyu.ui.classinfo.bean;

/**
 * Answer of queryClassAuth: the result code and whether the class's discussion may be used.
 */
public class QueryAuthResp {
    public String result;
    public boolean ableSendMessage;
}
