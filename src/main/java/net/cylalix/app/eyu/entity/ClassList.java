package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * The classes of an organisation level.
 */
public class ClassList implements Serializable {

	/** A class with its number of members. */
	public static class ClassInfolist implements Serializable {
		public String classid;
		public String classname;
		public int membercount;
		public boolean isChecked;
	}
}
