package net.cylalix.app.eyu.ui.classinfo.bean;

import net.cylalix.app.eyu.db.Contact;

import java.io.Serializable;
import java.util.List;

/**
 * A class as the class info call returns it. classId is unique, so storing a reloaded class
 * replaces its row; teacherList and memberList are not stored here.
 */
public class ClassInfo implements Serializable {

    public static final long serialVersionUID = 1L;

    public Long id;
    public String classId;
    public String className;
    public String headTeacherId;
    public String headTeacherName;
    public String flagPic;
    public String studyPhase;

    /** Not stored; teachers and members are sent with a class update and stored as contacts. */
    public List<TeacherInfo> teacherList;
    public List<Person> memberList;

    public ClassInfo() {
    }

    public ClassInfo(Long id, String classId, String className, String headTeacherId, String headTeacherName, String flagPic, String studyPhase) {
        this.id = id;
        this.classId = classId;
        this.className = className;
        this.headTeacherId = headTeacherId;
        this.headTeacherName = headTeacherName;
        this.flagPic = flagPic;
        this.studyPhase = studyPhase;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getHeadTeacherId() {
        return headTeacherId;
    }

    public void setHeadTeacherId(String headTeacherId) {
        this.headTeacherId = headTeacherId;
    }

    public String getHeadTeacherName() {
        return headTeacherName;
    }

    public void setHeadTeacherName(String headTeacherName) {
        this.headTeacherName = headTeacherName;
    }

    public String getFlagPic() {
        return flagPic;
    }

    public void setFlagPic(String flagPic) {
        this.flagPic = flagPic;
    }

    public String getStudyPhase() {
        return studyPhase;
    }

    public void setStudyPhase(String studyPhase) {
        this.studyPhase = studyPhase;
    }

    /**
     * A teacher as the class calls send it, with the subjects taught in the class.
     */
    public class TeacherInfo implements Serializable {
        public String personId;
        public String userName;
        public List<ClassSubject> subjectList;
    }

    /**
     * The teacher as an address book contact: person and name. The caller sets the class and
     * type.
     */
    public static Contact convertTeacher(TeacherInfo teacherInfo) {
        Contact contact = new Contact();
        contact.setPersonId(teacherInfo.personId);
        contact.setName(teacherInfo.userName);
        return contact;
    }
}
