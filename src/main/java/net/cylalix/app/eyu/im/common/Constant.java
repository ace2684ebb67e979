package net.cylalix.app.eyu.im.common;

/**
 * Constants of the school's own IM.
 */
public class Constant {
	/** Direction of a stored message (Message.fromOrTo). */
	public static class MsgWay {
		public static final int SEND = 0;
		public static final int RECEIVE = 1;
	}
}
