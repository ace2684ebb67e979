package net.cylalix.app.eyu.im;

/**
 * Ids of the messages this device sends over the school's own IM: rising, unique in the process.
 */
public class MessageIdHelper {
	private static final MessageIdHelper ME = new MessageIdHelper();
	private long last;

	public static MessageIdHelper getMe() {
		return ME;
	}

	/** A new id: the current time in ms, or one more than the last id when that is not later. */
	public synchronized long getLongId() {
		last = Math.max(System.currentTimeMillis(), last + 1);
		return last;
	}
}
