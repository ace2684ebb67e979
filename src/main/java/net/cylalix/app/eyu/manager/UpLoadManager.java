package net.cylalix.app.eyu.manager;

import org.json.JSONException;
import org.json.JSONObject;

import net.cylalix.app.eyu.utils.HttpActions;

/**
 * Uploads the signed-in user's head picture (a UserHeadLogo as JSON); the answer "1" is success.
 */
public class UpLoadManager extends BaseWebLoadManager {

	public void upload(String json) {
		try {
			startJsonLoad(HttpActions.UPLOAD_HEAD, new JSONObject(json));
		} catch (JSONException e) {
			if (listener != null) {
				listener.OnError(e.getMessage());
			}
		}
	}
}
