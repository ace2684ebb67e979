package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

import net.cylalix.app.eyu.db.Contact;

/**
 * One level of the school's organisation as the server sends it: its departments, its classes and
 * its people.
 */
public class OrganizeBean implements Serializable {
	public String result;
	public List<DeptBean> depts;
	public List<ClassList.ClassInfolist> classes;
	public List<Contact> members;

	/**
	 * A department. deptType "2" is a class; stuTag "学生"/"家长" marks the pupils or parents of a
	 * class, carried in studentsMember; pathLength is the depth of its level.
	 */
	public class DeptBean implements Serializable {
		public String deptId;
		public String name;
		public String deptType;
		public String grade;
		public String pathLength;
		public String stuTag;
		public int memberCount;
		public List<Contact> studentsMember;
		public boolean isChecked;
	}
}
