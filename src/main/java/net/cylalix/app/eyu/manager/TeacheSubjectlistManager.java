package net.cylalix.app.eyu.manager;

import com.google.gson.Gson;

import java.util.List;

import net.cylalix.app.eyu.entity.NewGroupsBean;

/**
 * Teaching subjects and groups of the signed-in teacher.
 */
public class TeacheSubjectlistManager {
	/** The groups in their string form (JSON), as the user keeps them. */
	public static String crateNewGroupsString(List<NewGroupsBean> beans) {
		return new Gson().toJson(beans);
	}
}
