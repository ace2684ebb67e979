/*
 * Message object posted through EventBus: a free-form payload plus one of the integer type codes
 * below, which subscribers compare before casting object to what they expect.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

//EventBus事件
public class EventMsg {

	public static final int TYPE_UPDATE_LOGO = 0;
	public static final int TYPE_UPDATE_MANAGER = 1;
	public static final int TYPE_ADD_MEMBER = 2;
	public static final int TYPE_REMOVE_MEMBER = 3;
	public static final int TYPE_REMOVE_CLASS = 4;
	public static final int TPE_REFRESH_LIST = 5;
	public static final int TYPE_CHANGE_MEMBER = 6;


	public Object object;
	public int type;

	public EventMsg(Object object, int type) {
		this.object = object;
		this.type = type;
	}
}
