/*
 * One shared instance holds the user fields. cleaner resets every string field to null and both
 * ints to 0, so after it runs getIsVip gives 0 and each string getter gives null.
 */
package com.singsound.mrouter.core;

/**
 * Plain stand-in for the SingSound modules' user info: an in-memory holder of what is set.
 * isVip and studentState are ints (1 means VIP); the rest are strings.
 */
public class UserInfoConfigs {

    private static final UserInfoConfigs INSTANCE = new UserInfoConfigs();

    private String id, mobile, userName, trueName, sex, avatar, role, vipEndtime, studentId;
    private String schoolId, schoolName, classId, className, gradeId, gradeName, versionId, period, periodName;
    private int isVip, studentState;

    public static UserInfoConfigs getInstance() {
        return INSTANCE;
    }

    /** Logging out forgets the user. */
    public void cleaner() {
        id = mobile = userName = trueName = sex = avatar = role = vipEndtime = studentId = null;
        schoolId = schoolName = classId = className = gradeId = gradeName = versionId = period = periodName = null;
        isVip = studentState = 0;
    }

    public String getStudentId() { return studentId; }
    public void setStudentId(String studentId) { this.studentId = studentId; }
    public int getIsVip() { return isVip; }
    public void setIsVip(int isVip) { this.isVip = isVip; }
    public String getClassId() { return classId; }
    public void setClassId(String classId) { this.classId = classId; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setTrueName(String trueName) { this.trueName = trueName; }
    public void setSex(String sex) { this.sex = sex; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public void setRole(String role) { this.role = role; }
    public void setVipEndtime(String vipEndtime) { this.vipEndtime = vipEndtime; }
    public void setStudentState(int studentState) { this.studentState = studentState; }
    public void setSchoolId(String schoolId) { this.schoolId = schoolId; }
    public void setSchoolName(String schoolName) { this.schoolName = schoolName; }
    public void setClassName(String className) { this.className = className; }
    public void setGradeId(String gradeId) { this.gradeId = gradeId; }
    public void setGradeName(String gradeName) { this.gradeName = gradeName; }
    public void setVersionId(String versionId) { this.versionId = versionId; }
    public void setPeriod(String period) { this.period = period; }
    public void setPeriodName(String periodName) { this.periodName = periodName; }
}
