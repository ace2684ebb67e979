package net.cylalix.app.eyu.ui.classinfo.bean;

/**
 * Answer of the class info call: the result code and the class with its teachers and members.
 */
public class ClassInfoResult {
    public String result;
    public ClassInfo classInfo;
}
