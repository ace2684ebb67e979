package net.cylalix.app.eyu.ui.addressbook;

/**
 * The teacher's address book: the school's top organisation level, whose rows open the levels
 * below (OrganizeActivity, with the extras editType and shareType of its callers).
 */
public class AddressBookActivity extends OrganizeActivity {
}
