package net.cylalix.app.eyu;

import android.content.Context;
import android.content.SharedPreferences;

import net.cylalix.app.eyu.entity.JyUser;

/**
 * The app's settings, one SharedPreferences file ("eyu"), and the signed-in account.
 */
public class EyuPreference {
	private static EyuPreference instance;
	private final Context context;
	private final SharedPreferences sp;

	private EyuPreference(Context context) {
		this.context = context;
		sp = context.getSharedPreferences("eyu", Context.MODE_PRIVATE);
	}

	/** Built again when the application object is a new one. */
	public static synchronized EyuPreference I() {
		if (instance == null || instance.context != EyuApplication.I) {
			instance = new EyuPreference(EyuApplication.I);
		}
		return instance;
	}

	public String getString(String key, String def) {
		return sp.getString(key, def);
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void putInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public long getLong(String key, long def) {
		return sp.getLong(key, def);
	}

	public void putLong(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	/** The signed-in user's personid; "" when no one is signed in. */
	public String getPersonId() {
		JyUser user = EyuApplication.I.getJyUser();
		return user == null ? "" : user.getPersonid();
	}

	/** The account last signed in with. */
	public String getAccount() {
		return sp.getString("account", "");
	}

	/** The password kept with the account ("" when none is kept). */
	public String getPwd() {
		return sp.getString("pwd", "");
	}

	public void setAccount(String account) {
		putString("account", account);
	}

	/** The signed-in user's usertype code (see UserType); "" when no one is signed in. */
	public String getUserType() {
		JyUser user = EyuApplication.I.getJyUser();
		return user == null ? "" : user.getUsertype();
	}

	/** The signed-in user's name; "" when no one is signed in. */
	public String getRealName() {
		JyUser user = EyuApplication.I.getJyUser();
		return user == null ? "" : user.getName();
	}
}
