package net.cylalix.app.eyu.entity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;

import java.io.Serializable;

/**
 * Another user as the server's user info gives it.
 */
public class OtherUser implements Serializable {
	private String personid;
	private String name;
	private String usertype;
	private String classname;
	private String account;
	private String mobnum;

	/** The user of a user-info answer (its "data"); null when the answer holds no user. */
	public static OtherUser parseJSON(String json) {
		JsonObject o = JsonParser.parseString(json).getAsJsonObject();
		return o.has("data") ? new Gson().fromJson(o.get("data"), OtherUser.class) : null;
	}

	/** The user as a group member (groupId and key set by the caller). */
	public static ClassMember convertToClasseMember(OtherUser user) {
		ClassMember member = new ClassMember();
		member.personId = user.personid;
		member.personName = user.name;
		member.userType = user.usertype;
		return member;
	}

	public String getAccount() {
		return account;
	}

	public String getMobnum() {
		return mobnum;
	}

	public String getPersonid() {
		return personid;
	}

	public String getName() {
		return name;
	}

	public String getUsertype() {
		return usertype;
	}

	public String getClassname() {
		return classname;
	}
}
