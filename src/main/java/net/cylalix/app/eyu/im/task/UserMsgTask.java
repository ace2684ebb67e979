package net.cylalix.app.eyu.im.task;

import android.content.Context;

import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.im.filter.NetMessageData;

/**
 * Reports a message the user sent to the school's own IM.
 */
public class UserMsgTask {
	private final Message message;
	private final long cmsgId;

	public UserMsgTask(Context context, Message message, long cmsgId) {
		this.message = message;
		this.cmsgId = cmsgId;
	}

	public NetMessageData packageMsg() {
		return new NetMessageData(message, cmsgId);
	}
}
