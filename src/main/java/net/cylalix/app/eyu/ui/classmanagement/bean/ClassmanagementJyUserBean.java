/*
 * Holds one class record decoded from JSON. paserBean turns the org.json object back into text and
 * lets Gson fill the private fields by name, so the field names must match the JSON keys. The
 * getters only expose the values; keys missing from the JSON leave the Strings and lists null and
 * grade at 0.
 */
package net.cylalix.app.eyu.ui.classmanagement.bean;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

import net.cylalix.app.eyu.entity.ClassEntity;

/**
 * The class a class code names, as the join answer gives it.
 */
public class ClassmanagementJyUserBean {
    private String classid;
    private String classname;
    private String organame;
    private String orgaid;
    private String areaCode;
    private int grade;
    private List<String> gradeList;
    private List<ClassEntity> classEntitys;

    /**
     * A null json throws a NullPointerException at toString.
     */
    public static ClassmanagementJyUserBean paserBean(JSONObject json) {
        return new Gson().fromJson(json.toString(), ClassmanagementJyUserBean.class);
    }

    public String getClassid() {
        return classid;
    }

    public String getClassname() {
        return classname;
    }

    public String getOrganame() {
        return organame;
    }

    public String getOrgaid() {
        return orgaid;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public int getGrade() {
        return grade;
    }

    public List<String> getGradeList() {
        return gradeList;
    }

    public List<ClassEntity> getClassEntitys() {
        return classEntitys;
    }
}
