/*
 * Data holder for a parsed list of group join applications: result and description strings,
 * followed by one GroupApply per entry.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.util.ArrayList;

public class GroupApplyListResp {
	public String result;
	public String desc;
	public ArrayList<GroupApply> list;
	public class GroupApply {
		public String applyId;
		public String personId;
		public String displayName;
		public String state;
		public String invitePersonId;
		public String invitePersonName;
		public String applyTime;
		public String joinType;
	}
}
