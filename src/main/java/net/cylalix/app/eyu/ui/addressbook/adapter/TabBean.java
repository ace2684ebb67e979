/*
 * Holds one breadcrumb step as public, mutable fields that callers read and write directly. It is
 * Serializable so a step can travel in an Intent or saved state, which also needs the referenced
 * OrganizeBean.DeptBean to be serializable when dept is set.
 */
package net.cylalix.app.eyu.ui.addressbook.adapter;

import java.io.Serializable;

import net.cylalix.app.eyu.entity.OrganizeBean;

/**
 * One step of the organisation breadcrumb: the department or class it opens, its depth and name.
 */
public class TabBean implements Serializable {
    public String deptId;
    public String grade;
    public String classId;
    public int pathLength;
    public String name;
    /**
     * No constructor sets type, so it stays null until a caller assigns it.
     */
    public String type;
    public OrganizeBean.DeptBean dept;

    public TabBean(String deptId, String grade, String classId, int pathLength, String name) {
        this.deptId = deptId;
        this.grade = grade;
        this.classId = classId;
        this.pathLength = pathLength;
        this.name = name;
    }

    public TabBean(String deptId, String grade, String classId, int pathLength, String name, OrganizeBean.DeptBean dept) {
        // Delegates to the five-argument constructor, so the two differ only in dept.
        this(deptId, grade, classId, pathLength, name);
        this.dept = dept;
    }
}
