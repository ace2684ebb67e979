package net.cylalix.app.eyu.ui.addressbook;

import android.content.Context;

import java.util.Comparator;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity;

/**
 * Address-book helpers.
 */
public class AddressBookUtil {

	/** Opens the contact's space. */
	public static void gotoSpatial(Context context, Contact contact) {
		SpatialFriendsActivity.launch(context, contact.getPersonId());
	}

	/** Whether the person is among the stored contacts as a friend. */
	public static boolean isFriendRelationship(String personId) {
		return EyuApplication.I.getDaoSession().getContactDao().queryBuilder()
				.where(ContactDao.Properties.PersonId.eq(personId), ContactDao.Properties.Type.eq("friend")).count() > 0;
	}

	/** Contacts by pinyin, then by name. */
	public static final Comparator<Contact> comparator = new Comparator<Contact>() {
		@Override
		public int compare(Contact a, Contact b) {
			int c = String.valueOf(a.getPinYin()).compareTo(String.valueOf(b.getPinYin()));
			return c != 0 ? c : String.valueOf(a.getName()).compareTo(String.valueOf(b.getName()));
		}
	};

	/** Whether the signed-in user belongs to an organisation rather than a school. */
	public static boolean isOrganizationAccount() {
		return EyuApplication.I.getJyUser() != null && EyuApplication.I.getJyUser().isOrganization();
	}
}
