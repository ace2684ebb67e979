package net.cylalix.app.eyu.im;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.im.filter.NetMessageData;

/**
 * The connection to the school's own IM. Its server can't be had, so a sent message counts as
 * delivered: it is stored in the local message table, state 1, under its client message id.
 */
public class IMConnectorManager {
	private static final IMConnectorManager INSTANCE = new IMConnectorManager();

	public static IMConnectorManager getInstance() {
		return INSTANCE;
	}

	public void send(NetMessageData data) {
		Message message = data.getMessage().clone();
		message.setMsgId(String.valueOf(data.getCmsgId()));
		message.setState(1);
		MessageDao dao = EyuApplication.I.getDaoSession().getMessageDao();
		Message stored = dao.queryBuilder().where(MessageDao.Properties.MsgId.eq(message.getMsgId())).unique();
		message.setId(stored == null ? null : stored.getId());
		dao.insertOrReplace(message);
	}
}
