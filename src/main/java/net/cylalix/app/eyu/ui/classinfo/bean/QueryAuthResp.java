package net.cylalix.app.eyu.ui.classinfo.bean;

/**
 * Answer of queryClassAuth: whether a class's discussion may be used (result code and whether the user may start one).
 */
public class QueryAuthResp {
	public String result;
	public boolean ableSendMessage;
}
