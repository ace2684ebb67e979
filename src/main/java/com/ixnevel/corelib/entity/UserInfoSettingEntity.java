/*
 * Holds the user's profile, school, class, grade and membership fields, as parsed from the
 * user/info reply by RequestUtil.
 */
package com.ixnevel.corelib.entity;

/**
 * 用户信息
 */
public class UserInfoSettingEntity {
    public String id;
    public String mobile;
    public String username;
    public String truename;
    public String sex;
    public String avatar;
    public String role;
    /**
     * 1 会员
     */
    public int isVip;
    /**
     * Kept as the raw string from the reply; nothing here parses it.
     */
    public String vipEndtime;
    public String studentId;
    public int studentState;
    public String schoolId;
    public String schoolName;
    public String classId;
    public String className;
    public String gradeId;
    public String gradeName;
    public String versionId;
    public String period;
    public String periodName;
}
