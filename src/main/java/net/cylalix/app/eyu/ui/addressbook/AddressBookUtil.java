package net.cylalix.app.eyu.ui.addressbook;

import java.util.Comparator;

import net.cylalix.app.eyu.db.Contact;

/**
 * Address-book helpers.
 */
public class AddressBookUtil {

	/** Contacts by pinyin, then by name. */
	public static final Comparator<Contact> comparator = new Comparator<Contact>() {
		@Override
		public int compare(Contact a, Contact b) {
			int c = String.valueOf(a.getPinYin()).compareTo(String.valueOf(b.getPinYin()));
			return c != 0 ? c : String.valueOf(a.getName()).compareTo(String.valueOf(b.getName()));
		}
	};
}
