/*
 * Data holder for a parsed list of class join applications: result, count, start and end values as
 * strings, plus one ClassApply per entry.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.util.ArrayList;

public class ClassApplyListResp {
	public String result;
	public String count;
	public String start;
	public String end;

	public ArrayList<ClassApply> list;

	public class ClassApply {
		public String applyId;
		public String account;
		public String userName;
		public String personId;
		public String applyDesc;
		public String applyTime;
		public String gender;
		public String orgaId;
	}

}
