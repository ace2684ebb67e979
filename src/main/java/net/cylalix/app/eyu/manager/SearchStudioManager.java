/*
 * Posts a JSON search for one page of spaces; the listener gets the raw answer text. getSpaceList
 * then turns that text into contacts carrying the person id, name and user type.
 */
package net.cylalix.app.eyu.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches people's spaces by name, a page of 25 at a time.
 */
public class SearchStudioManager extends BaseWebLoadManager {

	public void searchSpaceList(String key, int pageNum) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		params.put("pageNum", String.valueOf(pageNum));
		// The page size is fixed at 25, while pageNum is passed as given.
		params.put("pageSize", "25");
		startJsonLoad(HttpActions.SEARCH_SPACE, params);
	}

	/** The people of a search answer ("list" of {personId, name, userType}). */
	public static ArrayList<Contact> getSpaceList(String result) throws JSONException {
		ArrayList<Contact> list = new ArrayList<Contact>();
		// A missing or non-array "list" gives an empty result rather than an error. Text that is
		// not a JSON object still throws JSONException.
		JSONArray array = new JSONObject(result).optJSONArray("list");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			Contact c = new Contact();
			// optString gives an empty string for absent fields, so all three fields are always
			// set.
			c.setPersonId(o.optString("personId"));
			c.setName(o.optString("name"));
			c.setUserType(o.optString("userType"));
			list.add(c);
		}
		return list;
	}
}
