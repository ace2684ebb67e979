package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * Another user as the server's user info gives it.
 */
public class OtherUser implements Serializable {
	private String personid;
	private String name;
	private String usertype;
	private String classname;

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
