package net.cylalix.app.eyu.manager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * Loads the school's address book; the listener gets the answer's text.
 */
public class AddressBookManager extends BaseWebLoadManager {

	public void getAddressBookDataPage(JyUser user) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("personid", user.getPersonid());
		params.put("orgid", user.getOrgid());
		startJsonLoad(HttpActions.ADDRESS_BOOK, params);
	}

	/** The signed-in user's friends. */
	public void getFriendsList() {
		JyUser user = EyuApplication.I.getJyUser();
		Map<String, String> params = new HashMap<String, String>();
		params.put("personid", user.getPersonid());
		startJsonLoad(HttpActions.FRIENDS_LIST, params);
	}

	/** The signed-in user's often-used contacts. */
	public void getOftenContactList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("personid", EyuApplication.I.getJyUser().getPersonid());
		startJsonLoad(HttpActions.OFTEN_CONTACTS, params);
	}

	/** One level of the organisation: the school's top level when deptId and classId are empty. */
	public void getOrganize(String deptId, String classId) {
		JyUser user = EyuApplication.I.getJyUser();
		Map<String, String> params = new HashMap<String, String>();
		params.put("orgid", user.getOrgid());
		params.put("deptId", deptId == null ? "" : deptId);
		params.put("classId", classId == null ? "" : classId);
		startJsonLoad(HttpActions.ORGANIZE, params);
	}

	/** The contacts of an often-used answer ("tops"). */
	public static List<Contact> paserOftenContactList(String json) {
		return new Gson().fromJson(json, Tops.class).tops;
	}

	private static class Tops {
		List<Contact> tops;
	}

	/** The friends of a friends answer, as contacts of type "friend". */
	public static List<Contact> paserFriendsList(String json) {
		List<Contact> list = new ArrayList<Contact>();
		for (Contact c : new Gson().fromJson(json, Friends.class).friends) {
			c.setType("friend");
			list.add(c);
		}
		return list;
	}

	private static class Friends {
		List<Contact> friends;
	}
}
