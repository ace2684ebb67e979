package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * A teaching group of the signed-in user, as the sign-in answer lists it.
 */
public class NewGroupsBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String groupId;
	private String groupName;
	private String groupNumber;
	private String groupMasterId;
	private String groupMasterName;
	private int count;

	/** The group as the class screens take it: type 1, the group id and number as class id and code. */
	public static ClassEntity convertToClassEntity(NewGroupsBean bean) {
		ClassEntity entity = new ClassEntity();
		entity.setClassId(bean.groupId);
		entity.setClassName(bean.groupName);
		entity.setClassCode(bean.groupNumber);
		entity.setGroupNumber(bean.groupNumber);
		entity.headTeacherId = bean.groupMasterId;
		entity.headTeacherName = bean.groupMasterName;
		entity.selectedClassType = 1;
		return entity;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(String groupNumber) {
		this.groupNumber = groupNumber;
	}

	public String getGroupMasterId() {
		return groupMasterId;
	}

	public void setGroupMasterId(String groupMasterId) {
		this.groupMasterId = groupMasterId;
	}

	public void setGroupMasterName(String groupMasterName) {
		this.groupMasterName = groupMasterName;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
