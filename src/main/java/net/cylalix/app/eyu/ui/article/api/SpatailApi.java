package net.cylalix.app.eyu.ui.article.api;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * Space requests of the signed-in user; the listener gets the answer's text.
 */
public class SpatailApi extends BaseWebLoadManager {

    /** The user's school job (role) code. */
    public void getSchoolJosDes() {
        JyUser user = EyuApplication.I.getJyUser();
        Map<String, String> params = new HashMap<String, String>();
        params.put("personId", user.getPersonid());
        startJsonLoad(HttpActions.SPATIAL + "/schoolJobs", params);
    }
}
