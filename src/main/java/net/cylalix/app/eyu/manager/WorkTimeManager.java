package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * Class management requests of a head teacher: resetting a member's password, taking a member
 * out of a teaching group; the signed-in teacher's work time.
 */
public class WorkTimeManager extends BaseWebLoadManager {

	public void resetPwd(String personId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("personid", personId);
		params.put("usessionid", EyuApplication.I.getJyUser().getUsessionid());
		startJsonLoad(HttpActions.RESET_PWD, params);
	}

	public void applyQuitJiaoxueClass(String personId, String groupId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("personId", personId);
		params.put("groupId", groupId);
		params.put("uSessionId", EyuApplication.I.getJyUser().getUsessionid());
		startJsonLoad(HttpActions.QUIT_JIAOXUE_CLASS, params);
	}

	/** Saves the signed-in teacher's work time: days "1,2,3,4,5", hours "08:00-17:00". */
	public void settingWorkTime(String workweek, String worktime) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("personid", EyuApplication.I.getJyUser().getPersonid());
		params.put("workweek", workweek);
		params.put("worktime", worktime);
		startJsonLoad(HttpActions.WORK_TIME_SETTING, params);
	}

	/** Deletes the signed-in teacher's work time. */
	public void deleteWorkTime() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("personid", EyuApplication.I.getJyUser().getPersonid());
		startJsonLoad(HttpActions.WORK_TIME_DELETE, params);
	}
}
