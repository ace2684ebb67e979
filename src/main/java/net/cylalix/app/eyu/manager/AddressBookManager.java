package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;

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
}
