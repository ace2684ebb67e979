package net.cylalix.app.eyu.entity;

import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.utils.HanziConver;

/**
 * The school's address book as the server sends it: one row per person and class.
 */
public class ContactAll {
	public String result;
	public List<Contact> list;

	/** Stores the address book of the signed-in user. */
	public static void parseAddressBookJson(String json) {
		parseAddressBookJson(json, EyuApplication.I.getJyUser());
	}

	/** Stores the address book in the contact table in place of the address book it held. */
	public static void parseAddressBookJson(String json, JyUser user) {
		ContactAll all = new Gson().fromJson(json, ContactAll.class);
		if (all == null || !"000000".equals(all.result) || all.list == null) {
			return;
		}
		ContactDao dao = EyuApplication.I.getDaoSession().getContactDao();
		HanziConver conver = HanziConver.getInst(EyuApplication.I);
		// the friends (type "friend") come from their own request and stay
		dao.queryBuilder().whereOr(ContactDao.Properties.Type.notEq("friend"), ContactDao.Properties.Type.isNull())
				.buildDelete().executeDeleteWithoutDetachingEntities();
		for (Contact c : all.list) {
			String py = conver.getPinYinFromFile(c.getName() == null ? "" : c.getName().trim())[0].toUpperCase(Locale.getDefault());
			c.setPinYin(py);
			c.setZimu(py.length() > 0 ? py.substring(0, 1) : "");
			c.setId((c.getPersonId() + c.getClassid()).hashCode() + 0l);
		}
		dao.insertOrReplaceInTx(all.list);
	}
}
