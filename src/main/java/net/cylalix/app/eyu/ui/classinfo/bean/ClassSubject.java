/*
 * Holds one teacher, subject and class link as the server sends it and as the subject picker edits
 * it. It is Serializable, as ClassInfo.TeacherInfo, which lists it, is too. The accessors read and
 * write the public fields directly and add no checks.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.io.Serializable;

/**
 * A subject taught by one teacher. The key is built by the code that stores it from personId,
 * classId and subjectId. isCheck is the picker's tick.
 */
public class ClassSubject implements Serializable {

    /**
     * Fixed at 1 so serialized copies stay readable while the fields are unchanged; altering this
     * value or the fields' types breaks reading of copies written before.
     */
    public static final long serialVersionUID = 1L;

    /**
     * Null until the storing code sets it.
     */
    public String _id;
    public String subjectId;
    public String subjectName;
    public String personId;
    public String personName;
    public String classId;
    /**
     * A primitive, so it starts false on a new subject until the picker ticks it.
     */
    public boolean isCheck;

    public ClassSubject() {
    }

    /**
     * Copies all seven fields, including the tick, so a stored row comes back with its picker
     * state.
     */
    public ClassSubject(String _id, String subjectId, String subjectName, String personId, String personName, String classId, boolean isCheck) {
        this._id = _id;
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        this.personId = personId;
        this.personName = personName;
        this.classId = classId;
        this.isCheck = isCheck;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
