package net.cylalix.app.eyu.ui.addressbook;

import android.content.Context;

import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity;

/**
 * Address-book helpers.
 */
public class AddressBookUtil {

	/** Opens the contact's space. */
	public static void gotoSpatial(Context context, Contact contact) {
		SpatialFriendsActivity.launch(context, contact.getPersonId());
	}
}
