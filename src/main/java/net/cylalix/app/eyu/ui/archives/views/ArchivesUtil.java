package net.cylalix.app.eyu.ui.archives.views;

import android.os.Bundle;

/**
 * Events of the archive screens.
 */
public class ArchivesUtil {
	/** The broadcast that has the main tabs reload (after the user's head changed). */
	public static Bundle getRefreshMainBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("broadcast", "reflash_first_page");
		return bundle;
	}
}
