package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * The person's message box on the server (the notices sent to them).
 */
public class MessageBoxManager extends BaseWebLoadManager {

	/** Deletes a received notice from the person's message box. */
	public void delReciveMessage(String msgId, String personId, String loginPlatformCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("msgid", msgId);
		params.put("personid", personId);
		params.put("loginPlatformCode", loginPlatformCode);
		startJsonLoad(HttpActions.DEL_RECIVE_MESSAGE, params);
	}

	/** Where the person's account comes from ("userFrom"; 1: the teacher-training platform). */
	public void getUserInfoFrom(String personId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("personId", personId);
		startJsonLoad(HttpActions.USER_INFO_FROM, params);
	}

	/** Pulls the notices of the signed-in person's message box. */
	public void pullNotifyMessageList() {
		JyUser user = EyuApplication.I.getJyUser();
		Map<String, String> params = new HashMap<String, String>();
		params.put("personid", user == null ? "" : user.getPersonid());
		startJsonLoad(HttpActions.PULL_NOTIFY_MESSAGE_LIST, params);
	}
}
