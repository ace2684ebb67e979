/*
 * Builds a JSON answer of task id, author, text and file list and posts it to the guidance
 * add-answer address through the base manager's load. paserJSON turns the reply into a
 * WorkResponse holding the result code and the whole raw body.
 */
package net.cylalix.app.eyu.ui.work.manager;

import org.json.JSONArray;
import org.json.JSONObject;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * Sends a pupil's answer to a guidance task (its text and files).
 */
public class WorkGuidanceDetailAnswerManager extends AbstractWebLoadManager<WorkResponse> {

	@Override
	protected WorkResponse paserJSON(String body) throws Exception {
		JSONObject json = new JSONObject(body);
		// data keeps the full reply text, not a sub-object, so callers parse it again.
		return new WorkResponse(json.optString("result"), body);
	}

	public void addAnswer(String pid, String userId, String userName, String content, JSONArray fileList) {
		JSONObject json = new JSONObject();
		try {
			json.put("pid", pid);
			json.put("userId", userId);
			json.put("userName", userName);
			json.put("content", content);
			json.put("fileList", fileList);
		} catch (Exception e) {
			// A failed put is only printed; the load still runs with the fields that were set.
			e.printStackTrace();
		}
		startWorkJSONObjectLoad(HttpActions.POST_HOMEWORK_GUIDANCE_ADD_ANSWER, json);
	}
}
