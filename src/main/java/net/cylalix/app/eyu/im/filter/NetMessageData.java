package net.cylalix.app.eyu.im.filter;

import net.cylalix.app.eyu.db.Message;

/**
 * A message packed for the school's own IM, under its client message id.
 */
public class NetMessageData {
	private final Message message;
	private final long cmsgId;

	public NetMessageData(Message message, long cmsgId) {
		this.message = message;
		this.cmsgId = cmsgId;
	}

	public Message getMessage() {
		return message;
	}

	public long getCmsgId() {
		return cmsgId;
	}
}
