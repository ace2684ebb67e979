package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * A class or teaching group as the class screens hand it on. selectedClassType 0 is a class, 1 a
 * group; for a group classId holds the group id and classCode the group number.
 */
public class ClassEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String classId;
	private String className;
	private String classCode;
	private String groupNumber;

	public String headTeacherId;
	public String headTeacherName;
	public String orgaId;
	public String orgaName;
	public String flagpic;
	public int selectedClassType;
	/** In the choose flow: 0 chooses the whole class, otherwise a part of it (classSubName). */
	public int selectedType;
	public String classSubName;
	public boolean isChoose;

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassCode() {
		return classCode;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}

	public String getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(String groupNumber) {
		this.groupNumber = groupNumber;
	}

	public void setOrgaId(String orgaId) {
		this.orgaId = orgaId;
	}
}
